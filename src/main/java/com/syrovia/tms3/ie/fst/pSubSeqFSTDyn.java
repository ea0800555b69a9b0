/*
 * Builds a character-keyed transducer in memory and converts it to and from the array form of
 * pSubSeqFST. Each state in newBq maps an input character to a PaireIntString holding a target
 * state and an output string, and newFinalStates holds each state's final information by state
 * index. The add methods and count walk a key from state 0 and create missing states as they go;
 * getpFST then flattens the maps into the offset arrays Bq, Bs and B. createFSAFromFile and
 * createFSTFromFile run that build, then convert, prefix and minimize the result through NFST,
 * writing .pfst and temporary .fst files along the way.
 */
package com.syrovia.tms3.ie.fst;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * 이 class는 subsequential FST을 dynamic하게 생성하고 저장한다.
 */
public class pSubSeqFSTDyn {

	// 이 파트에서 subsequential FST 정의 및 초기화
	Vector newBq; 	// 빈 벡터 

	/**
	 * Flat list of input characters, parallel to newB; getDynpFST fills it from Bs and getpFST
	 * rebuilds it from the maps.
	 */
	Vector newBs; 		
	/**
	 * Flat list of PaireIntString transitions in the same order as newBs.
	 */
	Vector newB; 		

	/**
	 * Indexed by state number: null marks a non-final state, otherwise a Vector of final
	 * information (value strings, "" or a single Integer count).
	 */
	Vector newFinalStates; 	
	/**
	 * Starts at 2 to match the two states the constructor creates; each new state takes this
	 * number as its index before it is incremented.
	 */
	int nbStates = 2; 	
	/**
	 * Copied from a loaded FST only; getpFST takes the transition count from newB instead.
	 */
	int nbTrans = 0;

	// creator
	public pSubSeqFSTDyn() {
		// States 0 and 1 start with empty transition maps and null final information; each add
		// method starts its walk at state 0, so newBq and newFinalStates must grow together for
		// state indexes to stay valid.
		newBq = new Vector();
		newBs = new Vector();
		newB = new Vector();
		newFinalStates = new Vector();
		newFinalStates.add(null);
		newFinalStates.add(null);
		newBq.add(new HashMap());
		newBq.add(new HashMap());
	}

	/** 이 method는 text 파일로부터 맨 처음에 pFST을 load
	* @param pfstName 언어자원을 저장하고 있는 역색인 pFST
	* @return pFST for Dynamic pFST
	*/
	public pSubSeqFSTDyn getDynpFST(String pfstName) {
		// Any exception from load is discarded, so the conversion below works on whatever arrays
		// the new pSubSeqFST holds afterwards.
		pSubSeqFST pFST = new pSubSeqFST();
		try {
			pFST.load(pfstName);
		} catch (Exception e) {};
		// Inverted Index 저장할 벡터 설정
		// Bq, Bs, B, FinalStates

		this.newBq = new Vector();
		// State i owns entries Bq[i] up to Bq[i+1]-1 of Bs and B; with Bq = {0,2,3}, state 0 gets
		// entries 0 and 1 and state 1 gets entry 2. If one state repeats an input character, the
		// map keeps the later pair.
		for (int i = 0; i < pFST.nbStates; i++) {
			HashMap trans = new HashMap();
			int begin = pFST.Bq[i];
			int end = pFST.Bq[i + 1];
			for (int j = begin; j < end; j++) {
				PaireIntString paire = pFST.B[j];
				char charIn = pFST.Bs[j];
				trans.put(new Character(charIn), paire);
			}
			this.newBq.add(trans);
		}

		this.newBs = new Vector();
		for (int i = 0; i < pFST.Bs.length; i++) {
			this.newBs.add(new Character(pFST.Bs[i]));
		}

		this.newB = new Vector();
		for (int i = 0; i < pFST.B.length; i++) {
			this.newB.add(pFST.B[i]);
		}

		this.newFinalStates = new Vector();
		for (int i = 0; i < pFST.finalStates.length; i++) {
			this.newFinalStates.add(pFST.finalStates[i]);
		}

		this.nbStates = pFST.nbStates;
		this.nbTrans = pFST.nbTrans;
		return this;
	}

	/**
	 * Same conversion as the file overload but from an FST already in memory; both replace every
	 * field of this object and return it.
	 */
	public pSubSeqFSTDyn getDynpFST(pSubSeqFST pFST) {
		this.newBq = new Vector();
		for (int i = 0; i < pFST.nbStates; i++) {
			HashMap trans = new HashMap();
			int begin = pFST.Bq[i];
			int end = pFST.Bq[i + 1];
			for (int j = begin; j < end; j++) {
				PaireIntString paire = pFST.B[j];
				char charIn = pFST.Bs[j];
				trans.put(new Character(charIn), paire);
			}
			this.newBq.add(trans);
		}

		this.newBs = new Vector();
		for (int i = 0; i < pFST.Bs.length; i++) {
			this.newBs.add(new Character(pFST.Bs[i]));
		}

		this.newB = new Vector();
		for (int i = 0; i < pFST.B.length; i++) {
			this.newB.add(pFST.B[i]);
		}

		this.newFinalStates = new Vector();
		for (int i = 0; i < pFST.finalStates.length; i++) {
			this.newFinalStates.add(pFST.finalStates[i]);
		}
		this.nbStates = pFST.nbStates;
		this.nbTrans = pFST.nbTrans;
		return this;
	}

	/**  input symbol 로부터 빈칸("-") 제거 
	* @return 빈칸 제거 후의 pFST 
	*/
	public pSubSeqFST trim() {
		int numberOfTransRemoved = 0;
		// Removing the '-' key from each state's map drops that transition from the arrays getpFST
		// builds next; the counter goes up once per state visited.
		for (int i = 0; i < this.newBq.size(); i++) {
			HashMap trans = (HashMap) this.newBq.get(i);
			trans.remove(new Character('-'));
			this.newBq.setElementAt(trans, i);
			numberOfTransRemoved++;
		}
		Vector statesToRemove = new Vector();
		// Collects states from 2 on whose maps are now empty; only their number is printed.
		for (int i = 2; i < this.newBq.size(); i++) {
			HashMap trans = (HashMap) this.newBq.get(i);
			if (trans.size() == 0)
				statesToRemove.add(new Integer(i));
		}
		System.out.println("number of States to remove: " + statesToRemove.size());
		System.out.println("number of Transitions to remove: " + numberOfTransRemoved);
		return this.getpFST();
	}

	/** dynamic 구조로부터 pSubSeqFST를 만든다.
	* @return 만들어진 pFST
	*/
	public pSubSeqFST getpFST() {
		// Both flat lists are rebuilt here, so any earlier content from getDynpFST is replaced by
		// the current maps.
		this.newBs = new Vector();
		this.newB = new Vector();

		pSubSeqFST pFST = new pSubSeqFST();

		Vector temp = new Vector();

		int lastSize = 0;
		temp.add(new Integer(lastSize));

		// temp collects running offsets: states with 2, 0 and 1 transitions give temp = {0,2,2,3},
		// which becomes Bq. Labels are sorted within each state, so the output order does not
		// depend on HashMap iteration.
		for (int i = 0; i < this.newBq.size(); i++) {
			HashMap trans = (HashMap) this.newBq.get(i);
			lastSize += trans.size();
			temp.add(new Integer(lastSize));
			Object[] ins = trans.keySet().toArray();
			Arrays.sort(ins);
			for (int k = 0; k < ins.length; k++) {
				Character label = (Character) ins[k];
				PaireIntString outTrans = (PaireIntString) trans.get(label);
				this.newBs.add(label);
				this.newB.add(outTrans);
			}
		}

		pFST.nbStates = this.nbStates;
		pFST.nbTrans = this.newB.size();

		// Bq needs nbStates+1 entries from temp, which holds one entry per map plus the leading 0,
		// so newBq must have at least nbStates maps.
		pFST.Bq = new int[pFST.nbStates + 1];
		pFST.Bs = new char[pFST.nbTrans];
		pFST.B = new PaireIntString[pFST.nbTrans];
		pFST.finalStates = new Vector[pFST.nbStates];

		for (int i = 0; i < pFST.Bq.length; i++)
			pFST.Bq[i] = ((Integer) temp.get(i)).intValue();

		// States past the end of newFinalStates are treated as non-final.
		for (int i = 0; i < pFST.finalStates.length; i++) {
			if (i < this.newFinalStates.size())
				pFST.finalStates[i] = (Vector) this.newFinalStates.get(i);
			else
				pFST.finalStates[i] = null;
		}

		for (int i = 0; i < pFST.nbTrans; i++) {
			pFST.Bs[i] = ((Character) this.newBs.get(i)).charValue();
			pFST.B[i] = (PaireIntString) this.newB.get(i);
		}

		return pFST;
	}

	/** 화면에 서브시퀀셜 FST for Dynamic pFST을  보여주는 method
	*/
	public void display() {
		System.out.println(newBq);
		System.out.println(newBs);
		System.out.println(newB);
		System.out.println(newFinalStates);
	}

	/** 복합어에서 key만 coding해서 복합어 전체를 final 정보로 저장
	* @param value key를 coding해야 하는 복합어 (예, "독야청청/독립_02/N 푸르다_01/M 청정_01/N 독리_02/N 혼자_00/N 주관_03/N 마음대로_00/M 조종_00/N")
	*/
	public void addWordComposed(String value) {
		// Splitting on '/' and space gives alternating tokens; the even-numbered ones are joined
		// into the key, so "ab/cd/ef" yields tokens ab, cd, ef and key "abef".
		StringTokenizer stoken = new StringTokenizer(value, "/ ");
		String input;
		int numComp = 0;
		String key = "";
		while (stoken.hasMoreTokens()) {
			input = stoken.nextToken();
			if (numComp % 2 == 0) //an input
			{
				for (int j = 0; j < input.length(); j++)
					key += input.charAt(j);
			}
			numComp++;
		}

		// key의 각 문자에 대해 transition 따라가기, 없으면 새 state 생성
		int currentState = 0;
		// A missing transition creates a new state with an empty output, a null final slot and an
		// empty map, then moves to it.
		for (int i = 0; i < key.length(); i++) {
			char currentChar = key.charAt(i);
			HashMap trans = (HashMap) this.newBq.get(currentState);
			Character currentCharacter = new Character(currentChar);
			PaireIntString transTo;
			if ((transTo = (PaireIntString) trans.get(currentCharacter)) == null) {
				trans.put(
					currentCharacter,
					new PaireIntString(this.nbStates, ""));
				this.newFinalStates.add(null);
				currentState = this.nbStates;
				this.newBq.add(new HashMap());
				this.nbStates++;
			}
			else
				currentState = transTo.entier;
		}
		// The whole input line becomes the only final information, replacing anything an earlier
		// call stored at the same state.
		Vector finalInf = new Vector();
		finalInf.add(value);
		// Appends when the reached state lies past the end of newFinalStates, otherwise overwrites
		// that slot.
		if (currentState >= this.newFinalStates.size()) {
			this.newFinalStates.add(finalInf);
		}
		else {
			this.newFinalStates.setElementAt(finalInf, currentState);
		}
	}

	/** inverted index pair를 이 method를 통해서 저장한다.
	* 주의: inverted index의 key에 대한 value(String 타입)를 한 pair로 저장
	* @param key inverted index의 key
	* @param value inverted index의 key에 대한 value (String 타입)
	*/
	public void addPaireKeyValue(String key, String value) {
		// An empty key leaves currentState at 0, so its value is stored on state 0.
		int currentState = 0;
		for (int i = 0; i < key.length(); i++) {
			char currentChar = key.charAt(i);
			HashMap trans = (HashMap) this.newBq.get(currentState);
			Character currentCharacter = new Character(currentChar);
			PaireIntString transTo;
			if ((transTo = (PaireIntString) trans.get(currentCharacter)) == null) {
				trans.put(
					currentCharacter,
					new PaireIntString(this.nbStates, ""));
				this.newFinalStates.add(null);
				currentState = this.nbStates;
				this.newBq.add(new HashMap());
				this.nbStates++;
			}
			else
				currentState = transTo.entier;
		}
		// Values gather at the key's final state with no duplicates; adding "N" twice for the same
		// key keeps one copy.
		Vector prevInf = (Vector) this.newFinalStates.get(currentState);
		if (prevInf != null) {
			if (!prevInf.contains(value)) {
				prevInf.add(value);
				this.newFinalStates.setElementAt(prevInf, currentState);
			}
		} else {
			Vector finalInf = new Vector();
			finalInf.add(value);
			this.newFinalStates.setElementAt(finalInf, currentState);
		}
	}

	/** key의 출현 횟수를 센다.
	* 주의: key의 final state에 횟수(Integer 타입)를 저장
	* @param key 횟수를 셀 key
	*/
	public void count(String key) {
		// Uses the same walk as addPaireKeyValue; keys counted here should not also be added by
		// the other add methods, because the first element is cast to Integer.
		int currentState = 0;
		for (int i = 0; i < key.length(); i++) {
			char currentChar = key.charAt(i);
			HashMap trans = (HashMap) this.newBq.get(currentState);
			Character currentCharacter = new Character(currentChar);
			PaireIntString transTo;
			if ((transTo = (PaireIntString) trans.get(currentCharacter)) == null) {
				trans.put(
					currentCharacter,
					new PaireIntString(this.nbStates, ""));
				this.newFinalStates.add(null);
				currentState = this.nbStates;
				this.newBq.add(new HashMap());
				this.nbStates++;
			}
			else
				currentState = transTo.entier;
		}
		// The count is replaced rather than updated in place: a key seen twice holds a Vector with
		// the Integer 2.
		Vector prevInf = (Vector) this.newFinalStates.get(currentState);
		if (prevInf != null) {
			int oldCount = ((Integer)prevInf.get(0)).intValue();
			Vector finalInf = new Vector();
			finalInf.add(new Integer(oldCount+1));
			this.newFinalStates.setElementAt(finalInf, currentState);
		} else {
			Vector finalInf = new Vector();
			finalInf.add(new Integer(1));
			this.newFinalStates.setElementAt(finalInf, currentState);		
		}	
	}
	
	
	/** inverted index pair를 이 method를 통해서 저장한다.
	* 주의: inverted index의 key와 그 key를 한 pair로 저장
	* @param key inverted index의 key
	*/
	public void addPaireKeyKey(String key) {
		int currentState = 0;
		for (int i = 0; i < key.length(); i++) {
			char currentChar = key.charAt(i);
			HashMap trans = (HashMap) this.newBq.get(currentState);
			Character currentCharacter = new Character(currentChar);
			PaireIntString transTo;
			// Each new transition outputs its own input character, so the outputs along the path
			// spell the key itself.
			if ((transTo = (PaireIntString) trans.get(currentCharacter)) == null) {
				trans.put(
					currentCharacter,
					new PaireIntString(this.nbStates, ""+currentCharacter));
				this.newFinalStates.add(null);
				currentState = this.nbStates;
				this.newBq.add(new HashMap());
				this.nbStates++;
			}
			else
				currentState = transTo.entier;
		}
		// The empty string marks the state as final, and it is added only once per key.
		Vector prevInf = (Vector) this.newFinalStates.get(currentState);
		if (prevInf != null) {
			if (!prevInf.contains("")) {
				prevInf.add("");
				this.newFinalStates.setElementAt(prevInf, currentState);
			}		
		} else {
			Vector finalInf = new Vector();
			finalInf.add("");
			this.newFinalStates.setElementAt(finalInf, currentState);		
		}
	}

	/** inverted index pair를 만든다. 복합어가 있는 것을 위해
	* @param fileName input 파일명
	*/
	public void createFromListComposed(String fileName) {
		BufferedReader br = null;
		FileReader fr = null;
		try {
			// If the file cannot be opened the method returns and the structure is left unchanged.
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);
		} catch (IOException e) {
			return;
		};
		try {
			String line;

			int numWord = 0;
			int nbLine = 0;

			//읽은 line이 NULL이면 while 종료
			while ((line = br.readLine()) != null) {
				// Each trimmed line is one composed entry handed to addWordComposed.
				addWordComposed(line.trim());
			}
			br.close();
		} catch (IOException e) {
		};
	}
	
	
	/** 파일로부터 최소화된 FSA를 만들어 저장한다.
	* @param fileListName input 파일명
	* @return 저장된 파일명
	*/
	public String  createFSAFromFile(String fileListName) {
			// 파일명, 확장자 처리
			String mainName = fileListName.substring(0, fileListName.lastIndexOf('.'));
			
			// Builds in a fresh instance, so this object's own states are not changed. The input
			// name must contain '.', otherwise the substring call throws.
			pSubSeqFSTDyn pFSTDyn = new pSubSeqFSTDyn();
			pSubSeqFST pSub = new pSubSeqFST();
			NFST nfst = new NFST();
			pFSTDyn.createFSAFromListPaire(fileListName);
			pSub  = pFSTDyn.getpFST();
			pSub.save(mainName+".pfst");
			
			// If any step throws, pSub still holds the unminimized FST built before the try, and
			// that is what gets saved below.
			try  {
				nfst = pSub.convertToSeq(mainName+".pfst");
				nfst.saveFST(mainName+".fst");
				nfst.load(mainName+".fst");
				nfst.prefixation();
				nfst.saveFST(mainName+"_pref.fst");
				nfst.load(mainName+"_pref.fst");
				pSub = nfst.minimization();		
			} catch (Exception e) {};
			// When the input path contains ${user.dir}/listes, that prefix is cut from the save
			// name; otherwise the full mainName is kept, so "data/a.txt" is saved as
			// ${user.dir}/data/a_mini.pfst.
			String dirName = System.getProperty("user.dir") + File.separator + "listes";
			//${user.dir}/listes
			String saveBase = mainName;
			if (mainName.indexOf(dirName) != -1)
				saveBase = mainName.substring(mainName.indexOf(dirName) +dirName.length(), mainName.length());
			String saveName = System.getProperty("user.dir") + File.separator+ saveBase+"_mini.pfst";
			pSub.save(saveName);
			
			// 메모리 위에서 만든 중간 파일 제거
			File  tempFile  =  new File(mainName+".fst");
			tempFile.delete();
			tempFile  =  new File(mainName+"_pref.fst");
			tempFile.delete();
			return saveName;
	}

	/** 파일로부터 최소화된 FST를 만들어 저장한다.
	* @param fileListName input 파일명
	* @return 저장된 파일명
	*/
	public String createFSTFromFile(String fileListName, boolean repeatKey, String sepKeyValue) {
			// 파일명, 확장자 처리
			String mainName = fileListName.substring(0, fileListName.lastIndexOf('.'));
			
			// Same pipeline as createFSAFromFile, but the key/value pairs come from
			// createFSTFromListPaire and the result is saved next to the input file.
			pSubSeqFSTDyn pSTDyn = new pSubSeqFSTDyn();
			pSubSeqFST pSub = new pSubSeqFST();
			NFST nfst = new NFST();
			pSTDyn.createFSTFromListPaire(fileListName, repeatKey, sepKeyValue);
			pSub  = pSTDyn.getpFST();
			pSub.save(mainName+".pfst");
			
			try  {
				nfst = pSub.convertToSeq(mainName+".pfst");
				nfst.saveFST(mainName+".fst");
				nfst.load(mainName+".fst");
				nfst.prefixation();
				nfst.saveFST(mainName+"_pref.fst");
				nfst.load(mainName+"_pref.fst");
				pSub = nfst.minimization();		
			} catch (Exception e) {};
			
			String saveName = mainName+"_mini.pfst";
			pSub.save(saveName);
			
			// 메모리 위에서 만든 중간 파일 제거
			File  tempFile  =  new File(mainName+".fst");
			tempFile.delete();
			tempFile  =  new File(mainName+"_pref.fst");
			tempFile.delete();
			return saveName;
	}
	
	
	/** inverted index pair를 만든다.
	* @param fileName input 파일명
	*/
	public void createFSTFromListPaire(String fileName, boolean repeatKey, String sepKeyValue) {
		// Uses "/" as the separator between key and value on each line.
		this.createFSTFromListPaire(fileName, "/", repeatKey, sepKeyValue);
	}
	
	
	public void createFSTFromListPaire(String fileName, String sep, boolean repeatKey, String sepKeyValue) {
		BufferedReader br = null;
		FileReader fr = null;
		try {
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		};
		try {
			String line;

			int numWord = 0;
			int nbLine = 0;

			int sepidx = -1;

			//읽은 line이 NULL이면 while 종료
			while ((line = br.readLine()) != null) {
				// Splits at the first separator and assumes it is one character long; lines
				// without it are skipped. With repeatKey true and sepKeyValue "/", the line
				// "abc/N" stores key "abc" with value "abc/N".
				if ((sepidx=line.indexOf(sep)) != -1) {
					String key = line.substring(0, line.indexOf(sep));
					String value = line.substring(line.indexOf(sep)+1);
					if (!repeatKey)
						this.addPaireKeyValue(key, value);
					else
						addPaireKeyValue(key, key+sepKeyValue+value);
				}
			}
			br.close();
		} catch (IOException e) {};
	}	
		
	/** inverted index pair를 만든다.
	* @param fileName input 파일명
	*/
	public void createFSAFromListPaire(String fileName) {
		// Uses "," as the default separator.
		this.createFSAFromListPaire(fileName,",");
	}
		
	/** inverted index pair를 만든다.
	* @param fileName input 파일명
	*/
	public void createFSAFromListPaire(String fileName, String sep) {
		BufferedReader br = null;
		FileReader fr = null;
		try {
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);
		} catch (IOException e) {
			return;
		};
		try {
			String line;

			int numWord = 0;
			int nbLine = 0;

			int sepIdx =- 1;
			//읽은 line이 NULL이면 while 종료
			while ((line = br.readLine()) != null) {
				// Only the text before the first separator is kept and added as a key; the rest of
				// the line is ignored.
				if ((sepIdx=line.indexOf(sep)) != -1) {
					String key = line.substring(0, line.indexOf(sep));
					this.addPaireKeyKey(key);
				}
			}
			br.close();
		} catch (IOException e) {};
	}
	
	
	public void sortRemoveDuplicate(String inputfile, String outputfile) {
		HashMap keyvalues = new HashMap();
		TreeSet keys = new TreeSet();
		BufferedReader breader = null;
		BufferedWriter output = null;
		try {
			// Both files are read and written as EUC-KR.
			breader = new BufferedReader(new InputStreamReader(new FileInputStream(inputfile),"EUC-KR"));
			output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputfile),"EUC-KR"));
			
			String cc;
			while((cc = breader.readLine())!=null) {
					if (cc.length() > 0) {
					String meta = "";
					String k = "";
					int sepIndxEngStart = cc.indexOf("(");
					int sepIndxEngEnd = cc.indexOf(")");
					// A line with both "(" and ")" takes the trimmed text between them as meta,
					// and the untrimmed text before "(" as the key.
					if(sepIndxEngStart > -1 && sepIndxEngEnd > -1) {
						meta = cc.substring(sepIndxEngStart+1, sepIndxEngEnd).trim();
						System.out.println(meta);
						k = cc.substring(0,sepIndxEngStart);
					}						
					int sepIndx = cc.indexOf("/");	
					// Lines without "/" are dropped. The first value seen for a key wins, with any
					// meta appended, so "abc(x)/N" becomes key "abc" and value "N(x)".
					if (sepIndx > -1) {
						if (meta.length()  == 0)  
							k = cc.substring(0,sepIndx).trim();	
						String v = cc.substring(sepIndx+1).trim();
						if (!keys.contains(k)) {
							if (meta.length() > 0)
								keyvalues.put(k,v+"("+meta+")");
							else
								keyvalues.put(k,v);
							keys.add(k);
						}
					}
				}
			}
			breader.close();
			// The TreeSet writes the keys in natural String order, one "key/value" line each.
			Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				String k = (String)iter.next();
				output.write(k+"/"+keyvalues.get(k)+"\n");
			}
			output.close();
		} catch(Exception e) {e.printStackTrace();}	
		finally {
			try { if (breader != null) breader.close(); } catch (IOException e) {}
			try { if (output != null) output.close(); } catch (IOException e) {}
		}
	}
		

	public static void main (String arg[]) {
		// Builds and minimizes two key/value lists with the key repeated in front of each value,
		// writing the _mini.pfst results into ./data.
		pSubSeqFSTDyn pSTDyn = new pSubSeqFSTDyn();		
		pSTDyn.createFSTFromFile("./data/N.dcs", true, "/");
		pSTDyn.createFSTFromFile("./data/J.dcs", true, "/");
		
		pSubSeqFST pPSTWest = new pSubSeqFST();
		pSubSeqFST pPSTWest_sa = new pSubSeqFST();
	}
}
