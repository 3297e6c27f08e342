/*
 * Pluggable parser that turns a news input stream into a news struct, used by NewsDataProcessor in
 * place of its own XML parsing when supplied.
 */
package com.evtanix.middleware.data.news;

import java.io.InputStream;

public interface NewsDataBaseProcessor {
	public StuffBaseNewsStruct stuffNews(InputStream is);
}
