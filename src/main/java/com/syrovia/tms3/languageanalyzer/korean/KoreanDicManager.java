/*
 * Keeps the Korean word lists used by the analyzer, read from UTF-8 text files in one directory.
 * It is a singleton: the first getInstance call fixes the directory and ignoreCase, and later
 * arguments are ignored. The constructor loads each list in turn; a read failure is reported but
 * does not stop construction, so that list may be empty or partly filled. The getters hand out the
 * internal sets themselves, so callers share and can change them.
 */
package com.syrovia.tms3.languageanalyzer.korean;

import com.syrovia.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.TreeSet;

public class KoreanDicManager {
	private static KoreanDicManager instance = null;
	private String DicPath = null;
	private boolean ignoreCase;
	
	private TreeSet<String> ChunkDic = new TreeSet<String>();
	private TreeSet<String> josaWords = new TreeSet<String>();
    private TreeSet<String> EnglishStemWords = new TreeSet<String>();
    private TreeSet<String> taggerErrorWords = new TreeSet<String>();
    private TreeSet<String> nbWords = new TreeSet<String>();


    /**
     * Static and replaced on every loadPreAnalysis call; it stays null until an instance has been
     * built.
     */
    private static HashMap<String, String> preAnalysis = null;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized KoreanDicManager getInstance(String DicPath, boolean ignoreCase) {
        if (KoreanDicManager.instance == null)
        	KoreanDicManager.instance = new KoreanDicManager(DicPath, ignoreCase);
		return KoreanDicManager.instance;
    }
    
    private KoreanDicManager(String DicPath, boolean ignoreCase) {
    	this.DicPath = DicPath;
    	this.ignoreCase = ignoreCase;
    	loadTaggerErrorWords();
        loadNBWords();
        loadJosa();
        loadEngStem();
    	loadChunkDic();
    	

		loadPreAnalysis();

	}

	public TreeSet<String> getChunkDic() {
		return ChunkDic;
	}
	
	public TreeSet<String> getJosaDic() {
		return josaWords;
	}

    public TreeSet<String> getEnglishStemDic() {
        return EnglishStemWords;
    }
    


    public TreeSet<String> getTaggerErrorDic() {
        return taggerErrorWords;
    }

    public TreeSet<String> getNbDic() {
        return nbWords;
    }
    
    public static HashMap<String, String> getPreAnalysisDic(){
    	return preAnalysis;
    }
    

    /**
     * Returns null for an unknown key.
     */
    public static String getPreAnalysis(String key) {
    	return preAnalysis.get(key);
    }
    
    private void loadTaggerErrorWords() {
        try {
            taggerErrorWords.clear();
            
            BufferedReader br = new BufferedReader(
    				new InputStreamReader(
    				new FileInputStream(this.DicPath + "/taggererrorwords.txt"), "UTF8"));
            
    		String temp = "";
    		while(true) {
    			temp = br.readLine();
    			if (temp == null) break;
    			// A trimmed non-blank line is kept if it has no ';' or its first ';' is at the
    			// start; a line such as "ab;c" is skipped.
    			if (temp.trim().length() > 0 && temp.trim().indexOf(";") <= 0) {
    				taggerErrorWords.add(temp.trim());
    			}
    		}
    		System.out.println("Load tagger " + taggerErrorWords.size() + " elements...");
            br.close();
    	}
    	catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    private void loadNBWords() {
        try {
            nbWords.clear();
            
            BufferedReader br = new BufferedReader(
    				new InputStreamReader(
    				new FileInputStream(this.DicPath + "/nb.txt"), "UTF8"));
            
    		String temp = "";
    		while(true) {
    			temp = br.readLine();
    			if (temp == null) break;
    			if (temp.trim().length() > 0 && temp.trim().indexOf(";") <= 0) {
    				nbWords.add(temp.trim());
    			}
    		}
    		System.out.println("Load tagger " + nbWords.size() + " elements...");
            br.close();
    	}
    	catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    private void loadJosa() {
        System.out.println("Loading JosaDictionary");
        try {
        	josaWords.clear();
            BufferedReader br = new BufferedReader(
				new InputStreamReader(
				new FileInputStream(this.DicPath + "/josa.txt"), "UTF8"));
            
            String temp = "";
			while(true) {
				temp = br.readLine();
				if (temp == null) break;
				// Unlike the other loaders there is no blank check, so an empty line adds ""; the
				// ';' position is taken on the untrimmed line, so " ;x" is skipped.
				if (temp.indexOf(";") > 0) continue;
				josaWords.add(temp.trim());
			}
            br.close();
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
    }

    private void loadEngStem() {
        System.out.println("Loading English Stemming Word Dictionary");
        try {
            EnglishStemWords.clear();
            
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(
                    new FileInputStream(this.DicPath +"/englishstem.txt"), "UTF8"));
            
            String temp = "";
            while(true) {
                temp = br.readLine();
                if (temp == null) break;
                if (temp.indexOf(";") > 0) continue;
                
                // With ignoreCase, entries are stored lowercased, so lookups must lowercase too.
                if(this.ignoreCase)
                    EnglishStemWords.add(temp.trim().toLowerCase());
                else
                    EnglishStemWords.add(temp.trim());
            }
            br.close();
        }
        catch (Exception e) {
        }
    }

    private void loadChunkDic() {
    	try {
    		ChunkDic.clear();
    		
            BufferedReader br = new BufferedReader(
				new InputStreamReader(
				new FileInputStream(this.DicPath + "/chunkdic.txt"), "UTF8"));
			
			String temp = "";
			while(true) {
				temp = br.readLine();
				if (temp == null) break;
				if (temp.trim().length() > 0 && temp.trim().indexOf(";") <= 0) {
					ChunkDic.add(temp.trim());
				}
			}	
			br.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * The file is resolved under the dictionary directory. The result is null if the file is
     * missing; if loading throws, the error is logged and the automata created before the failure
     * is still returned.
     */
    public SingleChunkAutomata loadKorChunkRule(String filename){
        
        File sFile = new File(this.DicPath, filename);
        SingleChunkAutomata automata = null;
        LogUtil.log(LogUtil.INFO, "Loading KOR chunk rules from"+filename);
        try {
            if ( !sFile.exists() ) {
                LogUtil.log(LogUtil.WARN, "File Not Found:"+ sFile.getCanonicalPath());
            } else {
                automata = new SingleChunkAutomata();
                automata.loadAutomata(sFile);
            }
            // Logged even when the file was not found.
            LogUtil.log(LogUtil.INFO, "KOR chunk rules loaded...");
        } catch (Exception e) {
            LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
        }
        return automata;
    }

	public void loadPreAnalysis() {
		// The map is replaced before the existence check, so a missing file leaves an empty map
		// rather than the old one.
		preAnalysis = new HashMap<String, String>();
		try {
			File f = new File(this.DicPath, "preanalysis.txt");
			String temp = "";
			if (!f.exists()) return;
			BufferedReader br = new BufferedReader(
					new InputStreamReader(
							new FileInputStream(f), "UTF8"));
    		while(true) {
    			temp = br.readLine();
    			if (temp == null) break;
    			// Lines whose trimmed form begins with '#' are skipped; each other line is split
    			// at its first '[', e.g. "abc[x/NC]" gives key "abc" and value "[x/NC]".
    			if (temp.trim().length() > 0 && temp.trim().indexOf("#") != 0) {
					int idxSep = temp.trim().indexOf("[");
					// A line starting with '[' has an empty key and is skipped; for a repeated
					// key, the later line wins.
					if (idxSep > 0) {
						String key = temp.trim().substring(0,idxSep);
						String value = temp.trim().substring(idxSep);
						preAnalysis.put(key,value);
					}
     			}
    		}
            br.close();
    	}
    	catch (IOException e) {
    		e.printStackTrace();
    	}
	}
}
