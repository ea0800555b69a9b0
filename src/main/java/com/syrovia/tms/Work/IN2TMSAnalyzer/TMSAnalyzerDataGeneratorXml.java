/*
 * Converts analyzer commands and their results to and from XML for the client and server sides.
 * client_build writes a request from the input data set, and server_parse reads it back into that
 * set. server_build writes the result from the output data set, and client_parse reads it back. In
 * all four methods the input's function name picks the branch, so that name must be set on both
 * sides. The parse methods overwrite the inherited document field with the inherited builder.
 */
package com.syrovia.tms.Work.IN2TMSAnalyzer;

import com.syrovia.WorkDefine.WorkDataSet;
import com.syrovia.WorkDefine.XmlDataGenerator;

import java.io.StringReader;
import java.util.List;

import org.jdom.Element;

/**
 * @brief TMSAnalyzer Data Warrping 하기 위한 Class
 */
public class TMSAnalyzerDataGeneratorXml extends XmlDataGenerator {
    private TMSAnalyzerWorkDataInput requestData = null;
    private TMSAnalyzerWorkDataOutput responseData = null;

    public TMSAnalyzerDataGeneratorXml(WorkDataSet InputData, WorkDataSet OutputData) {
        super(InputData, OutputData);
        // These are the same objects handed to the base class, cast to the concrete types; a data
        // set of another type makes the constructor throw ClassCastException.
        this.requestData = (TMSAnalyzerWorkDataInput) InputData;
        this.responseData = (TMSAnalyzerWorkDataOutput) OutputData;
    }

    /**
     * @throws Exception
     * @function 서버와의 연결을 위해 전달할 형태를 생성
     */
    public String client_build() throws Exception {
        // After the header, the function name decides which parameter block is written; a name
        // with no branch yields only the header elements and the closing API tag.
        StringBuffer xmlString = new StringBuffer();

        xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xmlString.append("<API>\n");
        xmlString.append("\t<DESCRIPTION>TMSAnalyzer</DESCRIPTION>\n");
        xmlString.append("\t<VERSION>1.0</VERSION>\n");
        xmlString.append("\t<FUNCTION>" + requestData.getFunctionName() + "</FUNCTION>\n");

        if (requestData.getFunctionName().equals("analyzeString")) {
            TMSAnalyzerWorkDataInput.iCls_analyzeString params = requestData.getanalyzeString();
            // Only the source is passed through spCharEncode and wrapped in CDATA, and
            // server_parse reverses it with spCharDecode; LANG and TYPE are written as they stand.
            xmlString.append("\t<SOURCE><![CDATA[" + spCharEncode(params.getSzSource()) + "]]></SOURCE>\n");
            xmlString.append("\t<LANG>" + params.getLang() + "</LANG>\n");
            xmlString.append("\t<TYPE>" + params.getType() + "</TYPE>\n");
        } else if (requestData.getFunctionName().equals("getFeature")) {
            TMSAnalyzerWorkDataInput.iCls_getFeature params = requestData.getgetFeature();
            xmlString.append("\t<SOURCE>\n");
            // Weight, FeMethod and UseChunk are read at the same index as each source, so each
            // array must be at least as long as szSource. For example, two sources with weights
            // {1.0, 0.5} give two DATA elements, weight="1.0" and weight="0.5".
            for (int i = 0; i < params.getSzSource().length; i++) {
                xmlString.append("\t\t<DATA weight=\"" + params.getWeight()[i] + "\" type=\"" + params.getFeMethod()[i] + "\" chunk=\"" + params.getUseChunk()[i] + "\"><![CDATA[" + spCharEncode(params.getSzSource()[i]) + "]]></DATA>\n");
            }

            xmlString.append("\t</SOURCE>\n");
            xmlString.append("\t<LANG>" + params.getLang() + "</LANG>\n");
            xmlString.append("\t<COUNT>" + params.getReturnCount() + "</COUNT>\n");
        } else if (requestData.getFunctionName().equals("getRawStream")) {
            TMSAnalyzerWorkDataInput.iCls_getRawStream params = requestData.getgetRawStream();
            xmlString.append("\t<SOURCE><![CDATA[" + spCharEncode(params.getSzSource()) + "]]></SOURCE>\n");
            xmlString.append("\t<LANG>" + params.getLang() + "</LANG>\n");
            xmlString.append("\t<TYPE>" + Integer.toString(params.getType()) + "</TYPE>\n");
        } else if (requestData.getFunctionName().equals("NERStream")) {
            TMSAnalyzerWorkDataInput.iCls_NERStream params = requestData.getNERStream();
            xmlString.append("\t<SOURCE><![CDATA[" + spCharEncode(params.getSzSource()) + "]]></SOURCE>\n");
            xmlString.append("\t<LANG>" + params.getLang() + "</LANG>\n");
        } else if (requestData.getFunctionName().equals("SocketLogSwitch")) {
            TMSAnalyzerWorkDataInput.iCls_SocketLogSwitch params = requestData.getSocketLogSwitch();
            // Written as "true" or "false", which server_parse reads back with
            // Boolean.parseBoolean.
            xmlString.append("\t<PARAMETER>" + params.getbStart() + "</PARAMETER>\n");
        }
        xmlString.append("</API>");
        return xmlString.toString();
    }

    /**
     * @param Contents
     * @throws Exception
     * @function 서버가 return한 내용을 parsing
     */
    public void client_parse(String Contents) throws Exception {
        // When parseReturnFlag reports false, the reply goes only to the base class's default
        // parser and no command-specific result is stored.
        if (!this.parseReturnFlag(Contents)) {
            this.parseDefaultReturn(Contents);
            return;
        }

        if (requestData.getFunctionName().equals("analyzeString")) {
            this.parseDefaultReturn(Contents);
        } else if (requestData.getFunctionName().equals("getFeature")) {
            document = builder.build(new StringReader(Contents));

            Element root = document.getRootElement();
            // Expects the RETURN/DATA layout written by server_build; a reply with no RETURN
            // throws NullPointerException. Each row is {text, weight attribute}, so <DATA
            // weight="0.8">abc</DATA> becomes {"abc", "0.8"}, and the weight stays a string.
            List<Element> Source = root.getChild("RETURN").getChildren("DATA");
            String[][] fe = new String[Source.size()][2];

            for (int i = 0; i < Source.size(); i++) {
                Element data = Source.get(i);
                fe[i][0] = data.getText();
                fe[i][1] = data.getAttributeValue("weight");
            }

            responseData.getgetFeature().setFeature(fe);
        } else if (requestData.getFunctionName().equals("getFeatureAndSummary")) {
            document = builder.build(new StringReader(Contents));

            Element root = document.getRootElement().getChild("RETURN");
            // The element name FETURE must match the spelling that server_build writes, or
            // getChild returns null.
            List<Element> feature = root.getChild("FETURE").getChildren("DATA");
            String[][] fe = new String[feature.size()][2];

            for (int i = 0; i < feature.size(); i++) {
                Element data = feature.get(i);
                fe[i][0] = data.getText();
                fe[i][1] = data.getAttributeValue("weight");
            }

            List<Element> Ext = root.getChild("EXT").getChildren("DATA");
            String[] ext = new String[Ext.size()];

            for (int i = 0; i < Ext.size(); i++) {
                Element data = Ext.get(i);
                ext[i] = data.getText();
            }

            // getChildText gives null when ABS is absent, which is how server_build sends a null
            // abstract.
            String Abs = root.getChildText("ABS");

            TMSAnalyzerWorkDataOutput.oCls_getFeatureAndSummary result = responseData.getgetFeatureAndSummary();
            result.setAbstract(Abs);
            result.setExtract(ext);
            result.setFeature(fe);
        } else if (requestData.getFunctionName().equals("getRawStream")) {
            this.parseDefaultReturn(Contents);
        } else if (requestData.getFunctionName().equals("NERStream")) {
            this.parseDefaultReturn(Contents);
        } else if (requestData.getFunctionName().equals("SocketLogSwitch")) {
            this.parseDefaultReturn(Contents);
        }
    }

    /**
     * @throws Exception
     * @function 사용자가 요청한 명령에 대한 요청 결과를 return
     */
    public String server_build() throws Exception {
        // A false return flag always sends the default reply, whatever the command.
        if (!responseData.getReturnFlag()) {
            return buildDefaultReturn();
        }

        StringBuffer xmlString = new StringBuffer();

        // Commands that have no payload of their own use the default reply; only getFeature and
        // getFeatureAndSummary build a RETURN body here.
        if (requestData.getFunctionName().equals("analyzeString")) {
            return buildDefaultReturn();
        } else if (requestData.getFunctionName().equals("getFeature")) {
            xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            xmlString.append("<API_RESULT>\n");
            xmlString.append("\t<VERSION>1.0</VERSION>\n");
            xmlString.append("\t<FUNCTION>" + requestData.getFunctionName() + "</FUNCTION>\n");
            xmlString.append("\t<RESULT>" + responseData.getReturnFlag() + "</RESULT>\n");
            xmlString.append("\t<RETURN>\n");

            TMSAnalyzerWorkDataOutput.oCls_getFeature reData = responseData.getgetFeature();
            for (int i = 0; i < reData.getFeature().length; i++) {
                // Result text goes into CDATA without spCharEncode, and client_parse reads it with
                // getText without decoding.
                xmlString.append("\t\t<DATA weight=\"" + reData.getFeature()[i][1] + "\"><![CDATA[" + reData.getFeature()[i][0] + "]]></DATA>\n");
            }
            xmlString.append("\t</RETURN>\n");
            xmlString.append("</API_RESULT>\n");
        } else if (requestData.getFunctionName().equals("getFeatureAndSummary")) {
            TMSAnalyzerWorkDataOutput.oCls_getFeatureAndSummary reData = responseData.getgetFeatureAndSummary();

            xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            xmlString.append("<API_RESULT>\n");
            xmlString.append("\t<VERSION>1.0</VERSION>\n");
            xmlString.append("\t<FUNCTION>" + requestData.getFunctionName() + "</FUNCTION>\n");
            xmlString.append("\t<RESULT>" + responseData.getReturnFlag() + "</RESULT>\n");
            xmlString.append("\t<RETURN>\n");
            xmlString.append("\t<FETURE>\n");
            // Both getFeature and getExtract must be non-null here, because the loops read their
            // lengths directly.
            for (int i = 0; i < reData.getFeature().length; i++) {
                xmlString.append("\t\t<DATA weight=\"" + reData.getFeature()[i][1] + "\"><![CDATA[" + reData.getFeature()[i][0] + "]]></DATA>\n");
            }
            xmlString.append("\t</FETURE>\n");
            // A null abstract is left out, so the client finds no ABS and stores no abstract.
            if (reData.getAbstract() != null) {
                xmlString.append("\t<ABS><![CDATA[" + reData.getAbstract() + "]]></ABS>\n");
            }
            xmlString.append("\t<EXT>\n");
            for (int i = 0; i < reData.getExtract().length; i++) {
                xmlString.append("\t\t<DATA><![CDATA[" + reData.getExtract()[i] + "]]></DATA>\n");
            }
            xmlString.append("\t</EXT>\n");
            xmlString.append("\t</RETURN>\n");
            xmlString.append("</API_RESULT>\n");
        } else if (requestData.getFunctionName().equals("getRawStream")) {
            return buildDefaultReturn();
        } else if (requestData.getFunctionName().equals("NERStream")) {
            return buildDefaultReturn();
        } else if (requestData.getFunctionName().equals("SocketLogSwitch")) {
            return buildDefaultReturn();
        } else if (requestData.getFunctionName().equals("ReloadResource")) {
            return buildDefaultReturn();
        }
        // For a function name that matches no branch, the buffer was never written, so an empty
        // string is returned.
        return xmlString.toString();
    }

    /**
     * @param Contents
     * @throws Exception
     * @function 사용자가 요청한 내용 변경 및 Class construct
     */
    public void server_parse(String Contents) throws Exception {
        // The FUNCTION element is not read; the branch comes from requestData, so its function
        // name must be set before this call.
        document = builder.build(new StringReader(Contents));

        Element root = document.getRootElement();

        if (requestData.getFunctionName().equals("analyzeString")) {
            String Source = spCharDecode(root.getChildTextTrim("SOURCE"));
            String Lang = root.getChildTextTrim("LANG");
            // A missing or non-numeric TYPE makes Integer.parseInt throw NumberFormatException.
            int Type = Integer.parseInt(root.getChildTextTrim("TYPE"));

            requestData.setanalyzeString(Source, Lang, Type);
        } else if (requestData.getFunctionName().equals("getFeature")) {
            // Reverses the client_build loop: the number of DATA elements sets every array length,
            // and the weight is parsed as a double. chunk is true only for "true", in any case;
            // anything else, including a missing attribute, gives false.
            List<Element> Source = root.getChild("SOURCE").getChildren("DATA");
            String[] szSource = new String[Source.size()];
            double[] weights = new double[Source.size()];
            String[] FeMethod = new String[Source.size()];
            boolean[] UseChunk = new boolean[Source.size()];
            for (int i = 0; i < Source.size(); i++) {
                Element sc = Source.get(i);
                szSource[i] = spCharDecode(sc.getText());
                weights[i] = Double.parseDouble(sc.getAttributeValue("weight"));
                FeMethod[i] = sc.getAttributeValue("type");
                UseChunk[i] = Boolean.parseBoolean(sc.getAttributeValue("chunk"));
            }

            String Lang = root.getChildTextTrim("LANG");
            int Count = Integer.parseInt(root.getChildTextTrim("COUNT"));

            // Each set method replaces the stored parameter object and sets the function name to
            // that command again.
            requestData.setgetFeature(szSource, weights, FeMethod, Lang, Count, UseChunk);
        } else if (requestData.getFunctionName().equals("getRawStream")) {
            String Source = spCharDecode(root.getChildTextTrim("SOURCE"));
            String Lang = root.getChildTextTrim("LANG");
            int Type = Integer.parseInt(root.getChildTextTrim("TYPE"));

            requestData.setgetRawStream(Source, Lang, Type);
        } else if (requestData.getFunctionName().equals("NERStream")) {
            String Source = spCharDecode(root.getChildTextTrim("SOURCE"));
            String Lang = root.getChildTextTrim("LANG");

            requestData.setNERStream(Source, Lang);
        } else if (requestData.getFunctionName().equals("SocketLogSwitch")) {
            requestData.setSocketLogSwitch(Boolean.parseBoolean(root.getChildTextTrim("PARAMETER")));
        }
    }
}
