// Stand-in for LiteHttp's AbstractPart (com.litesuits.http.request.content.multi): one part of a
// multipart body, written with its headers.
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractPart {
	protected final String name;

	protected AbstractPart(String name) {
		this.name = name;
	}

	public abstract void writeTo(OutputStream out) throws IOException;
}
