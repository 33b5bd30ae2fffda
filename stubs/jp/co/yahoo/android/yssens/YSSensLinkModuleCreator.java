// Stand-in for the analytics SDK, which no registry serves: written from SSensHelper's calls.
// Builds one link module: its name and its links, each a name and a value.
package jp.co.yahoo.android.yssens;

public class YSSensLinkModuleCreator {
    private final YSSensMap module = new YSSensMap();
    private final YSSensList links = new YSSensList();

    public YSSensLinkModuleCreator(String moduleName) {
        module.put("module", moduleName);
        module.put("links", links);
    }

    public void addLinks(String link, String value) {
        YSSensMap entry = new YSSensMap();
        entry.put("link", link);
        entry.put("value", value);
        links.add(entry);
    }

    public YSSensMap get() {
        return module;
    }
}
