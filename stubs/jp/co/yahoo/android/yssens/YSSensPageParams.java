// Stand-in for the analytics SDK, which no registry serves: written from SSensHelper's calls.
package jp.co.yahoo.android.yssens;

import java.util.LinkedHashMap;

public class YSSensPageParams extends LinkedHashMap<String, String> {
}
