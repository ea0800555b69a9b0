/*
 * Contract for producing W3C DOM Documents by parsing a file or stream, with optional validation,
 * or by creating an empty one, optionally with a JDOM DocType.
 */
package xml.org.jdom.adapters;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

import org.jdom.DocType;
import org.jdom.JDOMException;

public interface DOMAdapter {
   Document getDocument(File file, boolean validate) throws IOException, JDOMException;

   Document getDocument(InputStream in, boolean validate) throws IOException, JDOMException;

   Document createDocument() throws JDOMException;

   Document createDocument(DocType docType) throws JDOMException;
}
