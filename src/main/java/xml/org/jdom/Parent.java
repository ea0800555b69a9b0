/*
 * Declares the operations of an XML node holding an ordered list of org.jdom Content children:
 * counting, indexing, fetching, cloning and removing children, optionally through a Filter,
 * walking descendants, and reaching the enclosing parent and Document.
 */
package xml.org.jdom;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Content;
import org.jdom.Document;
import org.jdom.filter.Filter;

public interface Parent extends Cloneable, Serializable {
   public int getContentSize();

   public int indexOf(Content child);

   public List cloneContent();

   public Content getContent(int index);

   public List getContent();

   public List getContent(Filter filter);

   public List removeContent();

   public List removeContent(Filter filter);

   public boolean removeContent(Content child);

   public Content removeContent(int index);

   public Object clone();

   public Iterator getDescendants();

   public Iterator getDescendants(Filter filter);

   public Parent getParent();

   public Document getDocument();
}
