/*
 * A Builder collects six optional campaign fields, and create() joins the non-null ones in a fixed
 * order into one immutable string, which toString returns.
 */
package com.quabevik.homepackutil.android;

/**
 * The store's campaign referrer, as utm_source=...&utm_medium=...&utm_term=...&utm_content=...
 * &utm_campaign=...&utm_buzz=..., unset fields left out. The values are not encoded.
 */
public class ReferrerUrlParam {

	private final String referrer;

	private ReferrerUrlParam(String referrer) {
		this.referrer = referrer;
	}

	@Override
	public String toString() {
		return referrer;
	}

	public static class Builder {
		private String source;
		private String medium;
		private String term;
		private String content;
		private String name;
		private String buzz;

		public Builder setCampaignSource(String source) {
			this.source = source;
			return this;
		}

		public Builder setCampaignMedium(String medium) {
			this.medium = medium;
			return this;
		}

		public Builder setCampaignTerm(String term) {
			this.term = term;
			return this;
		}

		public Builder setCampaignContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setCampaignName(String name) {
			this.name = name;
			return this;
		}

		public Builder setCampaignBuzz(String buzz) {
			this.buzz = buzz;
			return this;
		}

		public ReferrerUrlParam create() {
			StringBuilder referrer = new StringBuilder();
			// The order is set here, not by call order: setting name before source still writes
			// utm_source first.
			append(referrer, "utm_source", source);
			append(referrer, "utm_medium", medium);
			append(referrer, "utm_term", term);
			append(referrer, "utm_content", content);
			append(referrer, "utm_campaign", name);
			append(referrer, "utm_buzz", buzz);
			return new ReferrerUrlParam(referrer.toString());
		}

		private static void append(StringBuilder referrer, String key, String value) {
			if (value != null) {
				// An ampersand goes before every pair except the first one written, so skipped
				// nulls leave no stray separators. With only medium m and buzz b set, the result
				// is utm_medium=m&utm_buzz=b.
				if (referrer.length() > 0) {
					referrer.append('&');
				}
				// An empty but non-null value still writes its key and '='. With nothing set,
				// create() gives an empty string.
				referrer.append(key).append('=').append(value);
			}
		}
	}
}
