/*
 * Defines the steps a driver uses: prepare reads records and action indexes them, while the SQL
 * accessors and partial size let the driver page through the source.
 */
package com.syrovia.tms3.tmindexer;

public interface IndexAction {
    public void prepare();
    public int  action();
    
    public int getIndexPartialSize();    
    public int getTotalIndexCount();
    public String getSql();
    public String getSql(String conditionKey);
    public void setSql(String val);
    public String getIndexName();
    public void closeIndex();
    public void writeContent(String fileName, String content);
}
