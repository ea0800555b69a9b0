/*
 * Turns one source file into plain text for indexing, and keeps a text copy under the configured
 * store path so later calls for the same file read that copy instead of filtering again. The
 * file's extension decides the route. A zip archive is unpacked by an external tool, and each
 * top-level entry is filtered and written into one combined text file. A gul file is first
 * converted by another external tool into a scratch result.txt. Other accepted types go straight
 * to the document filter. Oversized, unsupported or unreadable files yield an empty string.
 */
package com.syrovia.tms3.tmindexer;

import com.syrovia.tms3.common.ApplicationLauncher;
import com.sysmeta.docfilter.DocFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class TMFileFilter {
    /**
     * basePath is appended directly after indexName, so it should begin with "/". For example,
     * storePath "/s", indexName "idx", basePath "/a" and file "x.doc" cache to
     * "/s/idx/a/x.doc.txt". Returns "" when no text was produced.
     */
    public static String getFileFilteredString(String path, String basePath, String indexName)  {
        String retVal = "";
        String supportedExt = TMIndexerConf.getProperty("tmindexer.filefilter.ext");
        File file = new File(path);
        String fileName = file.getName();
        String filePath = file.getPath();
        long fileLength = file.length();
        String storePath = TMIndexerConf.getProperty("tmindexer.filefilter.storepath");
        File targetFolder = new File(storePath +"/" + indexName + basePath);
        // The target folder is created before the size and extension checks, so skipped files
        // still leave their directory behind.
        if(!targetFolder.exists()) targetFolder.mkdirs();
        String filteredTxtPath = storePath + "/" + indexName + basePath + "/" + fileName + ".txt";

        // The limit is 50*1024*1024 = 52,428,800 bytes; larger files return "" and get no cached
        // text.
        if (fileLength > (50*1024*1024)) {
            System.out.println("skip: "+ file.getPath() + "/"+fileLength);
            return "";
        }

        System.out.println("file: "+ filePath);
        // The extension is the last dot-separated part, e.g. "report.final.DOCX" gives "DOCX". A
        // name without a dot, such as "README", gives the whole name.
        String[] spl = fileName.split("\\.");
        String ext = "";
        if(spl.length > 0) ext = spl[spl.length-1];

        // An empty extension, as for an empty file name, skips all filtering and ends with the
        // initial "".
        if(ext.length() > 0) {
            // The extension is accepted when its lowercase form occurs anywhere in the configured
            // extension string.
            if (!supportedExt.contains(ext.toLowerCase())) return "";

            File existFile = new File(filteredTxtPath);
            // Cache hit: the stored text is returned line by line, with "\n" after each line, and
            // no filtering runs.
            if (existFile.exists()) {
                System.out.println("file exists and reading... " + existFile.getPath());
                BufferedReader reader = null;
                // A read failure is swallowed, and control falls through to filtering the source
                // again.
                try {
                    reader = new BufferedReader(new FileReader(existFile));
                    String line = "";
                    StringBuffer sb = new StringBuffer();
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    retVal = sb.toString();
                    System.out.println("exist file read finish.");
                    return retVal;
                } catch (Exception e){
                } finally {
                    if (reader != null) try { reader.close(); } catch (Exception e) {}
                }
            }

            if ("zip".equalsIgnoreCase(ext)) {
                // The extraction folder is relative to the working directory and mirrors the index
                // and base path.
                File newFolder = new File("../temp/" + indexName + "/" + basePath + "/" + fileName);
                newFolder.mkdirs();
                try {
                    ApplicationLauncher alauncher = new ApplicationLauncher();
                    // Arguments are the archive, the target folder, and 200*1024*1024 =
                    // 209,715,200 as a byte count.
                    String[] cmd = { "../libnative/windows-x86-32/docfilter/zipextract.exe", filePath, newFolder.getPath(), String.valueOf(200*1024*1024)};
                    alauncher.setArgs(cmd);
                    alauncher.setStartDir("./");
                    alauncher.start();
                    // Polls every 10 ms so that entries are listed only after extraction has
                    // finished; an interrupt is printed and polling continues.
                    while(alauncher.isAlive()) {
                        try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
                    }

                } catch(Exception e) {System.out.println("ERROR in zip file filter: " + e.getMessage()); e.printStackTrace();}

                FileWriter fw = null;
                System.out.println("filteredTxtPath: "+ filteredTxtPath);

                // The writer is opened once, before the loop, so all entry texts go into one cache
                // file and any earlier copy is truncated.
                try {
                    fw = new FileWriter(filteredTxtPath);
                }catch (Exception e){e.printStackTrace();}

                // zip file 풀고,파일 리스트를 읽어서 각각의 파일을 doc filtering한다.
                File[] list = newFolder.listFiles();
                // Only the folder's top-level entries are visited, with the same size and
                // extension checks as the archive itself.
                for(int li=0; li<list.length; li++) {
                    filePath = list[li].getPath();
                    fileName = list[li].getName();
                    fileLength = list[li].length();
                    spl = fileName.split("\\.");
                    ext = "";
                    if(spl.length > 0) ext = spl[spl.length-1];

                    if (fileLength > (50*1024*1024)) {
                        System.out.println("skip: "+filePath + "/"+fileLength);
                        continue;
                    }
                    System.out.println("IN zip file: "+filePath);

                    if(!supportedExt.contains(ext.toLowerCase())) continue;

                    // An entry outside the eight directly filtered types is converted first if it
                    // is gul; any other entry, including a nested zip, is passed to the document
                    // filter as is.
                    if (!"doc".equalsIgnoreCase(ext) && !"docx".equalsIgnoreCase(ext)
                            && !"xls".equalsIgnoreCase(ext) && !"xlsx".equalsIgnoreCase(ext)
                            && !"hwp".equalsIgnoreCase(ext) && !"txt".equalsIgnoreCase(ext)
                            && !"ppt".equalsIgnoreCase(ext) && !"pptx".equalsIgnoreCase(ext)) {

                        if("gul".equalsIgnoreCase(ext)) {
                            try{
                                // The converter writes result.txt in the working directory,
                                // waitFor blocks until it exits, and filtering then reads that
                                // file.
                                Process proc = new ProcessBuilder("../libnative/windows-x86-32/docfilter/brconvjug2txt",
                                        "br_samsung", "-a", filePath, "result.txt").start();
                                proc.waitFor();
                            } catch(Exception e) {System.out.println("ERROR in file filter: " + e.getMessage()); e.printStackTrace();}
                            filePath = "result.txt";
                        } // end gul file
                        else if ("zip".equalsIgnoreCase(ext)) {
                        }
                    }
                    try {
                         DocFilter.setConfigFile(new File("../conf/in2docfilter.ini"));
                         String strDORTxt = DocFilter.docToText(new File(filePath));
                         // retVal joins the entry texts with no separator, while the cache file
                         // gets a newline after each one.
                         retVal += strDORTxt;

                         // zip file 의 내용을 하나의 파일로 만든다.
                         fw.write(strDORTxt + "\n");
                         System.out.println("IN zip file writing: "+filePath);
                    } catch (Exception e) {
                            System.out.println("ERROR in file filter: " + e.getMessage());
                            e.printStackTrace();
                    }finally {
                        // The scratch file is deleted after each entry, whether or not filtering
                        // succeeded.
                        if ("result.txt".equals(filePath)) {
                            new File(filePath).delete();
                        }
                    }
                 }
                try {
                    fw.close();
                 } catch (Exception e) {}
                 // Returns early, because the combined text was already written through fw.
                 return retVal;
            }
            else if ("doc".equalsIgnoreCase(ext) || "docx".equalsIgnoreCase(ext)
                            || "xls".equalsIgnoreCase(ext) || "xlsx".equalsIgnoreCase(ext)
                            || "hwp".equalsIgnoreCase(ext) || "txt".equalsIgnoreCase(ext)
                            || "ppt".equalsIgnoreCase(ext) || "pptx".equalsIgnoreCase(ext)) {
                        //nothing
            } else if ("gul".equalsIgnoreCase(ext)) {
                // Same conversion as for a gul entry inside an archive; the document filter below
                // then reads result.txt.
                System.out.println("gul file");
                try{
                    Process proc = new ProcessBuilder("../libnative/windows-x86-32/docfilter/brconvjug2txt",
                            "br_samsung", "-a", filePath, "result.txt").start();
                    proc.waitFor();
                } catch(Exception e) {System.out.println("ERROR in GUL file filter: " + e.getMessage()); e.printStackTrace();}
                filePath = "result.txt";

            } else if("zip".equalsIgnoreCase(ext)) {
                //nothing
            }
            // For the directly filtered types, filePath still points at the source file.
            try {
                DocFilter.setConfigFile(new File("../conf/in2docfilter.ini"));
                String strDORTxt = DocFilter.docToText(new File(filePath));
                retVal = retVal + strDORTxt;
            } catch (Exception e) {
                System.out.println("ERROR in file filter: " + e.getMessage());
                e.printStackTrace();
            }  finally {
                if ("result.txt".equals(filePath)) {
                    new File(filePath).delete();
                }
            }

            try {
                // The cache is written only for non-empty text and a configured store path. An
                // empty result leaves no copy, so the file is filtered again on the next call.
                if (retVal.length()>0 && storePath.length()>0) {
                    File dir = new File(storePath+"/"+indexName + basePath);
                    dir.mkdirs();
                    FileWriter fw = new FileWriter(filteredTxtPath);
                    fw.write(retVal);
                    fw.close();
                }
            } catch (Exception e) {
                System.out.println("ERROR in result storing: " + e.getMessage());
            }
        }
        return retVal;
    }

    /**
     * Runs the filter once on a fixed sample archive.
     */
    public static void main(String[] args) {
        getFileFilteredString("Y:/rndkms/upload/blog/att_file/blog/153/153/기준정보[20091027192135504].zip", "/xxx/ddd", "sec.blog");

    }
}
