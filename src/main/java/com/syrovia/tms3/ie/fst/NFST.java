package com.syrovia.tms3.ie.fst;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;


public class NFST{
	
	
	static boolean trace = true;
	
	static final int READ_NBTRANS = 0;
	static final int READ_TRANS = 1;
	static final int READ_NBSTATES = 2;
	static final int READ_ENDINGS = 3;
	
	static final short BLACK = 0;
	static final short GRAY = 1;
	static final short WHITE = 2;
	
	char[] Bs;
    Vector[] B;
    int[] Bq;
    boolean[] finalStates;    
    int nbStates;
    int nbTrans;      
    Vector[] initStates = new Vector[65536];
	
	
	public NFST(){
		
	}
	
	
	public NFST(int nbStates, int nbTrans, int[] Bq,
			char[] Bs, Vector[] B, boolean[] finalStates) {
		super();
		this.nbStates = nbStates;
		this.nbTrans = nbTrans;
		this.Bs = Bs;
		this.B = B;
		this.Bq = Bq;
		this.finalStates = finalStates;
	}
		
	/**
	 * Displays the string s if the debug variable is set too true
	 */
	public static void debugg(String message){
		if(trace)
		{
			System.out.println(message);

		}
	}
	
	
	/**
     * Returns the output of this string. If several output are possible, then concatanates them all separed by ; 
     * @param key is the string to search
     * @return A String that corresponds to a finalstate
     * 
     */
	public String getValue(String key){
        
    	String tempString = "";
    	Vector temp= getValue(key,false,0);
    	if(temp!=null)
    	{
	    	for(int i=0;i<temp.size();i++)
	    	{
	    		if(!(i==0))
	    		{
	    			tempString+="; ";
	    		}
	    		tempString+=temp.get(i);
	    	}
    	}
    	else
    		tempString=null;
    	return tempString;
    }
	
	/**
     * Returns a Vector of output of this string. 
     * @param key is the string to search
     * @return A Vector that corresponds to the each of the finalstate ! Warning : if no finalStates, return null
     * 
     */
	public Vector getValueVector(String key){
        return getValue(key,false,0);
    }
	
	 /**
     * Display the compacted representation of an automaton.
     * 
     */
    public void display(){
    

    	System.out.print("Bs: ");
    	for(int i=0; i<Bs.length; i++)
    	{
    		if(Bs[i]!='\u0000')
    			System.out.print(Bs[i]+"; ");
    		else
    			System.out.print("0; ");
    	}
    	System.out.print("\nB: ");
    	for(int i=0; i<B.length; i++)
    	{
    		System.out.print(B[i]+"; ");
    	}
    	System.out.print("\nBq:");
	    	for(int i=0; i<Bq.length; i++)
	    	{
	    		System.out.print(Bq[i]+"; ");
	    	}
    	System.out.println();
    	

    }
	
	/**
     * Search if the String key is in the automate and then return its output.  
     * @param key is the string to search
     * @param isSubFST if true, states reached through '-' transitions are accepted before the end of the key
     * @param globalLength the level the search starts from
     * @return A list of the outputs found, or null if there are none.
     */
    public Vector getValue(String key, boolean isSubFST, int globalLength){		
    	Vector terminalStates=new Vector();
		LinkedList candidateList = new LinkedList();
		Candidate candidate = new Candidate(0,"",globalLength);
		candidateList.add(candidate);
		int currentState = 0;
		int intLevel = 0;
		int nextState = 0;
		char symbole = 1;
		boolean isTerminal = false;
		String result = "";
		String lastTermResult="";
		int level = 0;
		int length = key.length();
		Vector outTrans = null,outTranstemp = null;

		while(candidateList.size() != 0 && intLevel <= length)
		{
			candidate = (Candidate) candidateList.removeFirst();
			currentState = candidate.state;  
			result = candidate.result;   
			intLevel = candidate.level;

			if (intLevel < length) { 
				symbole = key.charAt(intLevel);
			}
			else { 
				symbole = 1;
			}

			if (symbole != 1){
				outTrans = getTransitions(currentState, symbole);
			}
			else{
				outTrans = null;
			}

			if(outTrans!=null)
			{   
				intLevel ++;    

				for (int i = 0; i < outTrans.size(); i++)
				{
					PaireIntString paire = (PaireIntString) outTrans.get(i);     
					int transTO = paire.entier;
					String transLab = paire.string;               
					candidateList.addLast(new Candidate(transTO, result+transLab,intLevel));    

					if (finalStates[transTO] && intLevel == key.length())
					{    				
						level = intLevel;
						lastTermResult=result+transLab;
						terminalStates.add(lastTermResult);
					}

					outTranstemp = getTransitions(currentState, (char)45);
					if(outTranstemp!=null)
					{                
						for(int j = 0; i == 0 && j < outTranstemp.size(); j++)        
						{                  	
							paire = (PaireIntString) outTranstemp.get(j);
							transTO = paire.entier;
							transLab = paire.string;  
							candidateList.addLast(new Candidate(transTO, result+transLab,intLevel-1));    
						}	
					}
				}
			}
			else
			{
				// si il n'y a pas de transitions sur le symbole suivant mais aussi sur le -  
				Vector outTransTiret = getTransitions(currentState, (char)45);
				if(outTransTiret!=null)   		
				{
					for (int j = 0; j < outTransTiret.size(); j++)
					{
						PaireIntString paire = (PaireIntString) outTransTiret.get(j);
						int transTO = paire.entier;
						String transLab = paire.string;     
						candidateList.addLast(new Candidate(transTO, result + transLab,intLevel));    



						if ((finalStates[transTO] || transTO == 1) && (intLevel == key.length() || isSubFST))
						{    				
							level = intLevel;
							lastTermResult = result + transLab;
							terminalStates.add(lastTermResult);
						}		
					}
				} 
			}     
		}
		if(terminalStates.size()!=0) 	
		{   
			return terminalStates;
		}
		else
		{ 
			return null;

		}
	}
    
    
    /**
     * Returns a Vector of output of the first characters of this string. 
     * @param position the index in text where the search starts
     * @param text the text to search in
     * @return A Vector holding the longest match found ! Warning : if result is empty, return null
     * 
     */
	public Vector getValueComposed(int position, String text){
        String key = text.substring(position, text.length());
    	int globalLength = 0, i=0;
    	Vector terminalStates = new Vector(), outTrans = null;
		LinkedList candidateList = new LinkedList();
		Candidate candidate = new Candidate(0,"", globalLength);
		candidateList.add(candidate);
		int currentState = 0, intLevel = 0;
		int nextState = 0, transTO = 0, level = 0, maxFound = 0;
		String result = "", transLab = "", lastTermResult = "";
		int length = key.length();
		char symbole = 1;
		PaireIntString paire = null;
				
		while( candidateList.size() != 0 && intLevel <= length)
		{
			candidate = (Candidate) candidateList.removeFirst();
			currentState = candidate.state;    
			result = candidate.result;   
			intLevel = candidate.level;
			System.out.println(candidate);
			
			if (intLevel < length) 
				symbole = key.charAt(intLevel);
			else 
				symbole = 1;

			

			if (symbole != 1)
				outTrans = getTransitions(currentState, symbole);
			else
				outTrans = null;
			

			if(outTrans!=null)
			{   
				intLevel ++;	            
				for (i = 0; i < outTrans.size(); i++)
				{
					paire = (PaireIntString) outTrans.get(i);     
		            transTO = paire.entier;
		            transLab = paire.string;                
		            candidateList.addLast(new Candidate(transTO, result+transLab,intLevel));
		            
					if(finalStates[transTO])
					{	
						level = intLevel;
						lastTermResult = result+transLab;
						if (level > maxFound)
						{
							terminalStates.clear();
							terminalStates.add(new PaireIntString(level,lastTermResult));
							maxFound = level;
						}
					}									
				}	
			}		
		}	
		if (terminalStates.size() != 0)
		{
			return terminalStates;
			
		}
		else
		{
			return null;
		}
				
	}
	



    
    
    /**
     * Returns a Vector of output of the first characters of this string. 
     * @param position the index in text where the search starts
     * @param text the text to search in
     * @return A Vector holding the longest match found ! Warning : if result is empty, return null
     * 
     */
	public Vector getValueComposedDot(int position, String text){
        String key = text.substring(position, text.length());
    	int globalLength = 0, i=0,j=0;
    	Vector terminalStates = new Vector(), outTrans = null,outTranstemp = null;
		LinkedList candidateList = new LinkedList();
		Candidate candidate = new Candidate(0,"",globalLength);
		candidateList.add(candidate);
		int currentState = 0, intLevel = 0;
		int nextState = 0, transTO = 0, level = 0, maxFound = 0;
		String result = "", transLab = "", lastTermResult = "";
		int length = key.length();
		char symbole = 1;
		PaireIntString paire = null;
				
		while( candidateList.size() != 0 && intLevel <= length)
		{
			candidate = (Candidate) candidateList.removeFirst();
			currentState = candidate.state;    
			result = candidate.result;   
			intLevel = candidate.level;
			System.out.println("candidate:"+candidate);
			
			if (intLevel < length) 
				symbole = key.charAt(intLevel);
			else 
				symbole = 1;
			
			
			// repérer espace
			if (Character.isWhitespace(symbole))
			{
				System.out.println("looking for:space");
				outTrans = getTransitions(currentState, symbole);	
				if (outTrans != null)
				{
					System.out.println("found sapce Trans");
				}
			}

			
			// repérer tiret
			if (symbole == '-')
			{
				System.out.println("looking for:-");
				outTrans = getTransitions(currentState, symbole);	
				if (outTrans != null)
				{
					System.out.println("found - Trans");
				}
			}
				
			// lecture de symbole
			if (symbole != 1)
			{
				outTrans = getTransitions(currentState, symbole);
			}
			else
				outTrans = null;
			

			if(outTrans!=null)
			{   
				intLevel ++;	            
				for (i = 0; i < outTrans.size(); i++)
				{

		            paire = (PaireIntString) outTrans.get(i);     
		            transTO = paire.entier;
		            transLab = paire.string;  
		            candidateList.addLast(new Candidate(transTO, result+transLab,intLevel));
		            
					if(finalStates[transTO])
					{	
						level = intLevel;
						lastTermResult = result+transLab;
						debugg("found terminal state:"+transTO+" ,level:"+level+" result:"+lastTermResult);
						if (level > maxFound)
						{
							terminalStates.clear();
							terminalStates.add(new PaireIntString(level,lastTermResult));
							maxFound = level;
						}
					}
					// regarder s'il y a des transitions sur le -
					outTranstemp = getTransitions(currentState, (char)45);
					if(outTranstemp!=null)   		
					{                
						for(j = 0; i == 0 && j < outTranstemp.size(); j++)        
						{                  	
							paire = (PaireIntString) outTranstemp.get(j);
							transTO = paire.entier;
							transLab = paire.string;  
							candidateList.addLast(new Candidate(transTO, result+transLab,intLevel-1));    
						}
					}

				}	
			}
			// s'il n'y pas pas de transitions sur un symbole
			else
			{
				Vector outTransTiret = getTransitions(currentState, (char)45);
				if (outTransTiret != null)
				{
					for (j = 0; j < outTransTiret.size(); j++)
					{
						paire = (PaireIntString) outTransTiret.get(j);     
			            transTO = paire.entier;
			            transLab = paire.string;               
			            candidateList.addLast(new Candidate(transTO, result+transLab,intLevel ));
			            
						if (finalStates[transTO])
						{    				
							level = intLevel;
							lastTermResult = result+transLab;
							if (level > maxFound)
							{
								terminalStates.clear();
								terminalStates.add(new PaireIntString(level,lastTermResult));
								maxFound = level;
							}
						}
					}
				}					
			}
				
		}
		
		// remaining candidates only count through their '-' transitions
		while(candidateList.size() != 0)
		{	
			candidate = (Candidate) candidateList.removeFirst();
			currentState = candidate.state;    
			result = candidate.result;   
			intLevel = candidate.level;			
			Vector outTransTiret = getTransitions(currentState, (char)45);
			if (outTransTiret != null)
			{
				for (j = 0; j < outTransTiret.size(); j++)
				{
					paire = (PaireIntString) outTransTiret.get(j);     
		            transTO = paire.entier;
		            transLab = paire.string;               
					if (finalStates[transTO])
					{    				
						level = intLevel;
						lastTermResult = result+transLab;
						if (level > maxFound)
						{
							terminalStates.clear();
							terminalStates.add(new PaireIntString(level,lastTermResult));
							maxFound = level;
						}
					}
				}
			}					
			
					
		}
		
		if (terminalStates.size() != 0)
		{
			return terminalStates;
			
		}
		else
		{
			return null;
		}

	}
	
  
    /**
     * Returns the list of transitions on the caracter given 
     * @param currentState is the current state 
     * @param symbole is the caracter we are searching output for.
     * @return the list of transitions on the caracter given
     * @return null if there are no transitions.
     */
    Vector getTransitions(int currentState, char symbole)
    {
    	
    	if(currentState == 0)
    	{
    		return initStates[symbole];
    	}
    	else
    	{
	    	int start = Bq[currentState];
	    	int end = Bq[currentState+1] -1;		        				 
			int find =  trouveIndice( start, end, symbole );
			if (find != -1){
	
				return (Vector) B[find];
			}
			else{
	
				return null;
			}
    	}
    }
   
    /**
     * @param min is the first index of Bs to search in.
     * @param max is the last index of Bs to search in.
     * @param n is the caracter whose index is searched.
     * @return indice corresponding to the character n between min and max. Return -1 if there are no caracter n.
     */
    private int trouveIndice(int min, int max, char n) {
	int mini=min, maxi=max;		
	
    while (maxi > mini){ // corps de la dichotomie
	  int pivot = (maxi + mini) >> 1;	
  	  if ( n == (Bs[pivot]) ) {
   	    return pivot ;}
	  else 
	    if (n>Bs[pivot])
	      mini=pivot+1;  // on se limite a moitie haute
	    else 
	      maxi=pivot-1;  // on se limite a moitie basse		
    }

    if (max >= min && Bs[mini] == n)
      return mini;
    else return -1;
  }
    
    /**
	 * Loads an NFST from a file and writes its transitions to another file.
	 * @param filenameIn the name of the file to load the NFST from (read as "UTF-8").
	 * @param filenameOut the name of the file to write the transitions to.
	 */
   public void convertToHashMap(String filenameIn, String filenameOut){
	   NFST test = new NFST();
	   test.load(filenameIn);
	   
	   PrintWriter out=null;
		
			try {
				out=new PrintWriter(new BufferedWriter(new FileWriter(filenameOut)));
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		
		out.println("#type");
		out.println(0);
		out.println("#nbStates");
		out.println(test.nbStates);
		
		out.println("#Transitions");

			int numTrans = 0;
			for(int currentState = 0; currentState < test.Bq.length - 1; currentState ++)
			{
				int start = test.Bq[currentState];
				int end = test.Bq[currentState + 1];
				for(int i = start; i < end; i++)
				{			
					Vector transitions = test.B[i];			
					for(int k = 0; k < transitions.size(); k++)
					{
						PaireIntString paire = (PaireIntString )transitions.get(k);
						int stateTo = paire.entier;
						String labelOut = paire.string;					
						int stateFrom = currentState;
						String labelIn = "";
						if(test.Bs[numTrans] != '\u0000')
							labelIn += test.Bs[numTrans];
						
						
						Transition trans = new Transition(labelIn, labelOut, stateFrom, stateTo);
						out.println(trans);
					}
					numTrans++;
				}
				
					
			}
			System.out.println();
			out.close();
				
		
	   
   }

    /**
     * Save the FST in memory to a file.
     * @param filenameOut the name of the file to write the FST (we use new OutputStreamWriter(options, encoding) with options = "UTF-8").
    */
    public void saveFST(String filenameOut){
    	saveFST(filenameOut, "UTF-8");
    }

  public void saveFST(String filenameOut, String encoding){
    System.out.println("saveFST " + filenameOut + "...");
    FileOutputStream fos = null;
    Writer out;			
					try {
						fos = new FileOutputStream(filenameOut);
						out = new OutputStreamWriter(fos, encoding);	
						out.write("##nbStates\n");
						out.write("" + Bq.length + "\n");
						out.write("##endings\n");
							for (int i = 0; i < Bq.length; i++)
								out.write("" + Bq[i] + "\n");
						out.write("##nbTransitions\n");
						out.write("" + Bs.length + "\n");
						out.write("##transitions\n");	
							for (int i = 0; i < nbStates; i ++)
							{
								int begin = Bq[i];
								int end = Bq[i + 1];
								for (int j = begin; j < end; j++)
								{
									Vector transOut = B[j];
									char charIn = Bs[j];
									String transString = "";
									for (int k = 0; k < transOut.size(); k++)
									{
										PaireIntString paire = (PaireIntString)transOut.get(k); 
										Transition trans = new Transition("" + charIn, paire.string, i, paire.entier);
										transString += trans.toString();
										if (k != (transOut.size() - 1))
											transString += "\\";
									}
								out.write(transString + "\n");
								}										
						
							
							}		     		 		
		     	out.close();
		     	fos.close();
		     	System.out.println("saving FST done...");
		     }
		     catch (IOException e)
		     {
			if (fos != null)
			{
				try { fos.close(); } catch (IOException e2) { e2.printStackTrace(); }
			}
			e.printStackTrace();
		       }	
  }
   
  public void saveGRF(String filenameOut){
	    PrintWriter out=null;
	
		try {
			out=new PrintWriter(new BufferedWriter(new FileWriter(filenameOut)));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	
		out.println("#type");
		out.println(0);
		out.println("#nbStates");
		out.println(nbStates);
		
		out.println("#Transitions");
	
		int numTrans = 0;
		for(int currentState = 0; currentState < nbStates; currentState ++)
		{
			int start = Bq[currentState];
			int end = Bq[currentState + 1];
			for(int i = start; i < end; i++)
			{			
				Vector transitions = B[i];			
				for(int k = 0; k < transitions.size(); k++)
				{
					PaireIntString paire = (PaireIntString )transitions.get(k);
					int stateTo = paire.entier;
					String lOut = paire.string;					
					int stateFrom = currentState;
					String labelIn = "";
					if(Bs[numTrans] != '\u0000')
						labelIn += Bs[numTrans];
						
						
					Transition trans = new Transition(labelIn, lOut, stateFrom, stateTo);
					out.println(trans);
				}
				numTrans++;
			}
				
					
		}
	    out.close();
	}

	
	/**
	 * Convert a TopLoop NFST into a pSubSeqFST.
	 * @param fileName is the name of the file to load the NFST from (read as "UTF-8").
	 * @return the converted pSubSeqFST
	 */
	pSubSeqFST convertTopFST(String fileName){
    	NFST minimalDFA = new NFST();
    	minimalDFA.load(fileName);
    	pSubSeqFST pSub = new pSubSeqFST();
    	Vector newB = new Vector();
    	Vector newBs = new Vector();
    	Vector newBq = new Vector();
    	Vector newFinalStates = new Vector();
    	for (int numState = 0; numState < minimalDFA.nbStates; numState ++)
    	{
    		int begin = minimalDFA.Bq[numState];
			int end = minimalDFA.Bq[numState + 1];
			Vector finalInfo = new Vector();	
			for (int numTrans = begin; numTrans < end; numTrans ++)
			{
				Vector outTrans = minimalDFA.B[numTrans];
				PaireIntString paire =(PaireIntString) outTrans.get(0);
				if (paire.entier == 1)
					finalInfo.add(paire.string);
				else
				{
					paire.entier ++;
					newB.add(paire);
	    			char charIn = minimalDFA.Bs[numTrans];
	    			newBs.add(new Character(charIn));
				}					
			}
			newBq.add(new Integer(newB.size()));
			if (finalInfo.size() != 0)
				newFinalStates.add(finalInfo);
			else
				newFinalStates.add(null);	
    			
    	}
    	newBq.insertElementAt(new Integer(0), 0);
    	newBq.insertElementAt(newBq.get(1), 1);
    	newFinalStates.insertElementAt(null, 1);
    	pSub.nbStates = newBq.size() - 1;
    	pSub.nbTrans = newBs.size();
    	pSub.Bq = new int[pSub.nbStates + 1];
    	pSub.Bs = new char[pSub.nbTrans];
    	pSub.B = new PaireIntString[pSub.nbTrans];
    	pSub.finalStates = new Vector[pSub.nbStates];
    	pSub.Bq[0] = 0;
    	for (int i = 0; i < pSub.Bq.length; i ++)
    		pSub.Bq[i] = ((Integer) newBq.get(i)).intValue();	
    	for (int i = 0; i < pSub.finalStates.length; i++)
    	{
    		pSub.finalStates[i] = (Vector) newFinalStates.get(i);
    	}	
    	
    	for (int i = 0; i < pSub.nbTrans; i ++)
    	{
    		pSub.Bs[i] = ((Character) newBs.get(i)).charValue();
    		pSub.B[i] = (PaireIntString) newB.get(i);
    	}
    	return pSub;
    }
	
	/**
	 * Load a NFST.
	 * @param fileName the name of the file to load the NFST (we use new InputStreamReader(options, encoding) with options = "UTF-8").
	 */
    public void load(String fileName){
    	load(fileName, "UTF-8");
    }
	
    /**
     * Load a NFST from file fileName.
     * @param fileName the name of the file to load the NFST.
	 * @param encoding the encoding of the file fileName : use "ISO-8859-1", "UTF-8"...
     */
    public void load(String fileName, String encoding){
    	BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), encoding));		
	    	System.out.println("loading " + fileName);
		} catch (IOException e) {
			System.out.println("error "+e);
		}
		int readWhat = -1;
		String line = null;
		int numTrans = 0, numState = 0;
		boolean nonInc = false;
		
		try {

			
			while((line = in.readLine()) != null){
				try {

					if(line.startsWith("##")){

						if(line.equals("##nbTransitions")){
							readWhat = READ_NBTRANS;	}

						if(line.equals("##transitions")){
							readWhat = READ_TRANS;	}
						if(line.equals("##nbStates")){
						readWhat = READ_NBSTATES;	}
						if(line.equals("##endings")){
							readWhat = READ_ENDINGS;	}
					} else if(readWhat == READ_NBSTATES){

						nbStates = Integer.parseInt(line) -1;	
						Bq= new int[nbStates+1]; 
				    	Bq[0] = 0;
				    	finalStates = new boolean[nbStates];
				    	for (int i = 0; i < finalStates.length; i ++)
				    		finalStates[i] = false;
				    	System.out.println("nbStates: " + nbStates);
					} else if(readWhat == READ_NBTRANS){

						nbTrans = Integer.parseInt(line);	
						System.out.println("nbTrans: " + nbTrans);
						Bs = new char[nbTrans];	
						B = new Vector[nbTrans];

						} else if(readWhat == READ_TRANS){

							Vector transitions = new Vector();
							StringTokenizer st = new StringTokenizer(line, "\\");
							boolean init = false;
							while(st.hasMoreTokens()){
								String transString = st.nextToken();
				        		StringTokenizer sttrans = new StringTokenizer(transString, "|");			        		
				        		int numStateFrom = Integer.parseInt(sttrans.nextToken());
				        		String labelIn = sttrans.nextToken();
				        		String lOut = sttrans.nextToken();
				        		int numStateTo = Integer.parseInt(sttrans.nextToken());
				        		if (numStateTo == 1)
				        			finalStates[numStateFrom] = true;

								if(labelIn.length()==1)
								{
									Bs[numTrans] = labelIn.charAt(0);
								}
								else
								{
									Bs[numTrans] = (char)1;
								}
				        		if (lOut.equals("eps"))
				        			lOut = "";
					    		

				        		if (numStateFrom == 0) init = true;
				        		transitions.add(new PaireIntString(numStateTo, lOut));				        		
							}

							B[numTrans] = transitions;	
							if(init) initStates[Bs[numTrans]] = transitions;
							numTrans++;

						} else if(readWhat == READ_ENDINGS){
							int endingAt = Integer.parseInt(line);			        
							Bq[numState] = endingAt;			        
							numState++;
						}
				} catch (Exception e) { e.printStackTrace(); }
			}
		
		in.close();

		} catch (Exception e) { e.printStackTrace(); }
				
    }
    	
    	
    	
	/**
    * Load a Bizarre NFST from file fileName, reading it character by character and splitting lines on '\n'.
    */
    public void load_Bizarre(String fileName, String encoding){
    	FileInputStream fis = null;
    		
		try {
    		
    	System.out.println("loading Bizarre NFST " + fileName);
    	fis = new FileInputStream(fileName);
    	InputStreamReader isr = new InputStreamReader(fis, encoding);
    	StringBuffer buffer = new StringBuffer();
		Reader in=new BufferedReader(isr);
		int ch,readWhat=-1;
		String line;
		int numTrans = 0, numState = 0;
		boolean nonInc = false;
		while((ch=in.read())>-1){
	        if(ch=='\n'){
	            line=buffer.toString();

			if(line.startsWith("##")){
				if(line.equals("##nbTransitions")){readWhat = READ_NBTRANS;}
				if(line.equals("##transitions")){readWhat = READ_TRANS;}
				if(line.equals("##nbStates")){readWhat = READ_NBSTATES;}
				if(line.equals("##endings")){readWhat = READ_ENDINGS;}
			} else if(readWhat == READ_NBSTATES){
				nbStates = Integer.parseInt(line) -1;	
				Bq= new int[nbStates+1]; 
		    	Bq[0] = 0;
		    	finalStates = new boolean[nbStates];
		    	for (int i = 0; i < finalStates.length; i ++)
		    		finalStates[i] = false;
		    	System.out.println("nbStates: " + nbStates);
			} else if(readWhat == READ_NBTRANS){
				nbTrans = Integer.parseInt(line);	
				System.out.println("nbTrans: " + nbTrans);
				Bs = new char[nbTrans];	
				B = new Vector[nbTrans];
				} else if(readWhat == READ_TRANS){
					Vector transitions = new Vector();
					StringTokenizer st = new StringTokenizer(line, "\\");
					boolean init = false;
					while(st.hasMoreTokens()){
						String transString = st.nextToken();
		        		StringTokenizer sttrans = new StringTokenizer(transString, "|");			        		
		        		int numStateFrom = Integer.parseInt(sttrans.nextToken());
		        		String labelIn = sttrans.nextToken();
		        		String lOut = sttrans.nextToken();
		        		int numStateTo = Integer.parseInt(sttrans.nextToken());
		        		if (numStateTo == 1)
		        			finalStates[numStateFrom] = true;

			    		if(labelIn.length()==1)
			    		{
			    			Bs[numTrans] = labelIn.charAt(0);
			    		}
			    		else
			    		{
			    			Bs[numTrans] = (char)1;
			    		}
		        		if (lOut.equals("eps"))
		        			lOut = "";
		        		if (numStateFrom == 0) init = true;
		        		transitions.add(new PaireIntString(numStateTo, lOut));			        		
					}

					B[numTrans] = transitions;
					if(init) initStates[Bs[numTrans]] = transitions;
					numTrans++;

				} else if(readWhat == READ_ENDINGS){
					int endingAt = Integer.parseInt(line);			        
					Bq[numState] = endingAt;			        
					numState++;
				}
	           buffer.setLength(0);
	        } else{
	        	buffer.append((char)ch);
	        }
	    }
		in.close();
		isr.close();
		fis.close(); 
		System.out.println("Finished loading NFST...");
		
		
    	} catch (Exception e) { e.printStackTrace(); }
    	finally {
    		if (fis != null) {
    			try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
    		}
    	}
    }
    
    /**
	 * Returns a LinkedList of the states sorted in Reverse topological order
	 */
    
    public LinkedList reverseTopologicalSort()
    {	
    	LinkedList invTopological = new LinkedList();
    	short[] color = new short[nbStates];
    	int[] parent = new int[nbStates];
    	int[] depart = new int[nbStates];
    	int[] finish = new int[nbStates];
    	for (int i = 0; i < nbStates; i++)		
    	{
    		color[i] = WHITE;
    		parent[i] = -1;
    	}
    	int time = 0;
    	for (int i = 0; i < nbStates; i++)
    	{		
    		if (color[i] == WHITE)
    		{
    			DFSVISIT(i, time, depart, finish, color, parent, invTopological);
    		}	
    	}
    	return invTopological;
    }
    
    public void DFSVISIT(int u, int time, int[] depart, int[] finish, short[] color, int[] parent, LinkedList topolSort)
    {
    	color[u] = GRAY;
    	time = time + 1;
    	depart[u] = time;
    	int begin = Bq[u];
    	int end = Bq[u + 1];
    	for (int k = begin; k < end; k ++)
    	{
    		Vector transitions = B[k];
			if (transitions != null)
			{
				for(int i = 0; i < transitions.size(); i++)
				{
					PaireIntString paire = (PaireIntString )transitions.get(i);
					int v = paire.entier;
					if (color[v] == WHITE)
					{
						parent[v] = u;
						DFSVISIT(v, time, depart, finish, color, parent, topolSort);
					}
				}
			}		
    	}
    	color[u] = BLACK;
    	time = time + 1;
    	finish[u] = time;
    	topolSort.addLast(new Integer(u));
    }
    
    public Vector getOutLabels(int start)
    {	
    	Vector list = new Vector();
    	return getLabels(start, list, "");
    }
    
    public Vector getLabels(int start, Vector list, String lastLabelOut)
    {
    	int begin = Bq[start];
    	int end = Bq[start + 1];
    	if (begin != end)
    	{
    		for (int k = begin; k < end; k ++)
        	{
        		Vector transitions = B[k];
    			if (transitions != null)
    			{
    				for(int i = 0; i < transitions.size(); i++)
    				{
    					PaireIntString paire = (PaireIntString )transitions.get(i);
    					int v = paire.entier;
    					getLabels(v, list, lastLabelOut + paire.string);
    				}
    			}		
        	}		
    		
    	}
    	else
    	{		
    		list.add(lastLabelOut);
    		return list;
    	}
    	return list;
    }
   
    
    String maxPref(String first, String second)
	{

		int maxLength = Math.min(first.length(), second.length());
		String lgPref = "";
		int i = 0;
		while (i < maxLength)
		{
			if (first.charAt(i) == second.charAt(i))
			{
				lgPref += first.charAt(i);
				i++;
			}
			else
				i = maxLength;
		}
		return lgPref;
	}
	
	String longestPrefix(Vector setStrings)
	{
		String lgPref = ""; 
		if (setStrings.size() == 0) return "";
		lgPref = (String) setStrings.get(0);
		if (setStrings.size() == 1) return lgPref;
	
		for (int i = 1; i < setStrings.size(); i++)
		{
			String nextString = (String) setStrings.get(i);
			lgPref = maxPref(lgPref, nextString);	
			if (lgPref.length() == 0)
				break;
		}
		return lgPref;
	}

/**
 *@return Longest Common Prefixes
 */
public String[] longestCommonPrefixes()
	{
		System.out.println("LCP started...");
		String[] prefixes = new String[nbStates];	
		prefixes[0] = "";
		prefixes[1] = "";
		LinkedList RTS = reverseTopologicalSort();
		for (int i = 0; i < RTS.size(); i++)
		{
			int currentState = ((Integer)(RTS.get(i))).intValue();
			if (currentState == 1 || currentState == 0) continue;
			int begin = Bq[currentState];
			int end = Bq[currentState + 1];

			Vector allTransitions  = new Vector();
			
			//cartesian Product {lout}.prefix(q2)
			for (int l = begin; l < end; l ++)
			{  		
				Vector transitions = B[l];
				for (int m = 0; m < transitions.size(); m++)
				{ 
					PaireIntString paire = (PaireIntString )transitions.get(m);
					int stateTo = paire.entier;
					String lOut = paire.string;
					allTransitions.add(lOut + prefixes[stateTo]);
				}
			} 
			prefixes[currentState] = longestPrefix(allTransitions);
		
		}
		System.out.println("LCP done...");
		return prefixes;
	}
	
	/**
 	 *@return Prefixation
 	 */ 
	public  NFST prefixation()
	{
		System.out.println("start prefixation...");
		NFST determinist = new NFST();
		determinist = this;

		String LCP[] = longestCommonPrefixes(); 
		int numState = 0, stateTo = 0, begin = 0, end = 0, numTrans = 0;
		numTrans = -1;
		for(numState = 0; numState < nbStates; numState++)
		{
			begin = Bq[numState];
			end = Bq[numState + 1];

		    Vector transitions, newTransitions;
		    PaireIntString paire;
		    String lOut, newLabel;
			for(int l = begin; l < end; l ++)
			{				
				transitions = B[l];
				newTransitions = new Vector();				
				for(int i = 0; i < transitions.size(); i ++)
				{					
					paire = (PaireIntString) transitions.get(i);
					stateTo = paire.entier;
					lOut = paire.string;
					numTrans ++;
					newLabel = (lOut + LCP[stateTo]).substring(LCP[numState].length());
					newTransitions.add(new PaireIntString(stateTo, newLabel));						
				}
				determinist.B[l] = newTransitions;
			}
		}
		System.out.println("prefixation done...");
		return determinist;
	}
	
	/**
 	 *@return Minimization 
 	 */
	public pSubSeqFST minimization(){
		System.out.println("starting minimization...");
		int nbPartitions = 2;
		int numPart = 0, newNumPart = 0;
		int numState = 0;
		Vector partition = new Vector(nbPartitions);
		int[] newPartNum;
		int partNum[] = new int[nbStates];
		Vector termStates = new Vector();
		Vector nonTermStates = new Vector();
		for (numState = 0; numState < nbStates; numState ++)
		{		
			if (numState == 1)
			{
				partNum[numState] = 1;
				termStates.add(new Integer(numState));
			}
			else
			{
				partNum[numState] = 0;
				nonTermStates.add(new Integer(numState));
			}
		}
		
		partition.add(nonTermStates);
		partition.add(termStates);
		
		boolean[] splitable = new boolean[nbPartitions];
		splitable[0] = nonTermStates.size() > 1;
		splitable[1] = termStates.size() > 1;
		
		
		boolean noMoreSplit = false;
		int nbIter = 0;
		while(!noMoreSplit)
		{		
			nbIter ++;
			System.out.println("nbIter:" + nbIter);		
			newNumPart = -1;
			boolean[] newSplitable = new boolean[nbStates];
			newPartNum = new int[nbStates];
			Vector group = new Vector();
			Vector equivStates = new Vector();
			for (numPart = 0; numPart < nbPartitions; numPart ++)
			{	
				if (splitable[numPart])
				{
					equivStates = new Vector();
					Vector currentPart = (Vector) partition.get(numPart);
					int partSize = currentPart.size();
					int firstState = ((Integer)currentPart.get(0)).intValue();
					equivStates.add(currentPart.get(0));
					group.add(equivStates);	
					newNumPart++;
					newPartNum[firstState] = newNumPart;			
					boolean found = false;				
					for(int j = 1; j < partSize; j ++)
					{		
						int numState1 = ((Integer)currentPart.get(j)).intValue();

						found = false;
						for (int i = 0; i < group.size(); i ++)
						{
							Vector classe = (Vector) group.get(i);
							int representant = ((Integer)classe.get(0)).intValue();				
							if (equivalent(representant, numState1, partNum))
							{	

								classe.add(new Integer(numState1));
								group.setElementAt(classe, i);
								if (classe.size() == currentPart.size())
									newSplitable[i] = false;
								else
									newSplitable[i] = true;
								newPartNum[numState1] = newPartNum[representant];					
								found = true;								
								break;	
							}

						}
						if (!found)
						{
							Vector newClasse = new Vector();
							newClasse.add(new Integer(numState1));
							group.add(newClasse);
							newNumPart++;					
							newPartNum[numState1] = newNumPart;
							newSplitable[newNumPart] = false;						
						}
					}	
				}			
				else
				{
					newNumPart++;			
					newSplitable[newNumPart] = false;				
					Vector currentPart = (Vector) partition.get(numPart);
					for (int i = 0; i < currentPart.size(); i ++)
					{
						int firstState = ((Integer)currentPart.get(i)).intValue();
						newPartNum[firstState] = newNumPart;								
					}
					group.add(partition.get(numPart));								
				}			
			}
			if (nbPartitions == group.size())
				noMoreSplit = true;
			else
			{
				nbPartitions = group.size();
				partition = group;
				splitable = newSplitable;
				partNum = newPartNum;
			}
		}
		NFST minimalDFA = new NFST();	
		int newNumState = 0, minNbTrans = 0;
		minimalDFA.nbStates = nbPartitions;
		minimalDFA.Bq = new int[nbPartitions + 1];	
		minimalDFA.Bq[0] = 0;
		//calcul nombre transitions
		
		for (newNumState = 0; newNumState < nbPartitions; newNumState ++)
		{
			int representant = ((Integer)((Vector)partition.get(newNumState)).get(0)).intValue();
			minNbTrans += Bq[representant + 1] - Bq[representant];		
		}	
		minimalDFA.nbTrans = minNbTrans;
		minimalDFA.Bs = new char[minNbTrans];
		minimalDFA.B = new Vector[minNbTrans];
		int numtrans = 0, representant = 0, beginRep = 0, endRep = 0;
		char symbole = 1;
		for (newNumState = 0; newNumState < nbPartitions; newNumState ++)
		{		
			representant = ((Integer)((Vector)partition.get(newNumState)).get(0)).intValue();
			beginRep = Bq[representant];
			endRep = Bq[representant + 1];
			minimalDFA.Bq[newNumState + 1] = minimalDFA.Bq[newNumState] + endRep - beginRep;		
			for (int l = beginRep; l < endRep; l++)
			{
				Vector transitions = B[l];
				Vector newtransitions = new Vector(transitions.size());
				for (int i = 0; i < transitions.size(); i ++)
				{
					PaireIntString paire = (PaireIntString) transitions.get(i);				
					int stateTo = paire.entier;
					String lOut = paire.string;
					symbole = (char) 1;				
					minimalDFA.Bs[numtrans] = Bs[l];
					newtransitions.add(new PaireIntString(partNum[stateTo], lOut));			
				}
				minimalDFA.B[numtrans] = newtransitions;
				numtrans++;
			}
		} 
		System.out.println("new nb states:" + minimalDFA.nbStates);
		System.out.println("new nb trans:" + minimalDFA.nbTrans);
		System.out.println("minimization done...");
		
		//conversion in pSubSeq
		pSubSeqFST minimalFST = new pSubSeqFST();
		Vector newB = new Vector();
    	Vector newBs = new Vector();
    	Vector newBq = new Vector();
    	Vector newFinalStates = new Vector();
    	for (numState = 0; numState < minimalDFA.nbStates; numState ++)
    	{
    		int begin = minimalDFA.Bq[numState];
			int end = minimalDFA.Bq[numState + 1];
			Vector finalInfo = new Vector();	
			for (int numTrans = begin; numTrans < end; numTrans ++)
			{
				Vector outTrans = minimalDFA.B[numTrans];
				PaireIntString paire =(PaireIntString) outTrans.get(0);
				if (paire.entier == (minimalDFA.nbStates - 1))
					finalInfo.add(paire.string);
				else
				{
					paire.entier ++;
					newB.add(paire);
	    			char charIn = minimalDFA.Bs[numTrans];
	    			newBs.add(new Character(charIn));
				}					
			}
			newBq.add(new Integer(newB.size()));
			if (finalInfo.size() != 0)
				newFinalStates.add(finalInfo);
			else
				newFinalStates.add(null);	
    			
    	}
    	newBq.insertElementAt(newBq.get(0), 1);
    	minimalFST.nbStates = newBq.size() - 1;
    	minimalFST.nbTrans = newBs.size();
    	minimalFST.Bq = new int[minimalFST.nbStates + 1];
    	minimalFST.Bs = new char[minimalFST.nbTrans];
    	minimalFST.B = new PaireIntString[minimalFST.nbTrans];
    	minimalFST.finalStates = new Vector[minimalFST.nbStates];
    	minimalFST.Bq[0] = 0;
    	for (int i = 0; i < minimalFST.Bq.length - 1; i ++)
    		minimalFST.Bq[i + 1] = ((Integer) newBq.get(i)).intValue();
    	
    	for (int i = 0; i < minimalFST.finalStates.length - 1; i++)
    	{
    		minimalFST.finalStates[i + 1] = (Vector) newFinalStates.get(i);
    	}
    	
    	
    	for (int i = 0; i < minimalFST.nbTrans; i ++)
    	{
    		minimalFST.Bs[i] = ((Character) newBs.get(i)).charValue();
    		minimalFST.B[i] = (PaireIntString) newB.get(i);
    	}
    	return minimalFST;
		}
	
	
	public boolean equivalent(int representant, int numState, int[] partNum){
		boolean ok = true;
		int beginRep = Bq[representant], endRep = Bq[representant + 1] ;
		int beginSt = Bq[numState], endSt = Bq[numState + 1] ;
		if (endSt - beginSt != endRep - beginRep) return false;
		if(beginSt >= Bs.length)
		{
		    System.out.println(numState+" beginSt:"+beginSt);
			beginSt = beginSt - 1;
			return false;
		}
	
		if (beginRep >= Bs.length)
		{
			System.out.println(numState + " beginRep:" + beginRep);
			beginRep = beginRep - 1;
			return false;
		}

		char symbole1 = Bs[beginRep];
		char symbole2 = Bs[beginSt];
		
		if (symbole1 != symbole2) return false;
		if (representant == numState) return true;		
		//for each transition Bs(q) with q in q2
		for (int l = beginRep; l < endRep; l++)
		{	
			Vector transitions = B[l];
			char symbole = Bs[l];
			for (int i = 0; i < transitions.size(); i ++)
			{
				PaireIntString paire = (PaireIntString) transitions.get(i);
				int stateTo = paire.entier;
				String lOut = paire.string;
				Vector transSt = getTransitions(numState, symbole);
				if (transSt == null)
				{
					ok = false;
					break;
				}
				for (int j = 0; j < transSt.size(); j++)
				{	
					paire = (PaireIntString) transSt.get(j);
					int stateTo_st = paire.entier;
					String lout_st = paire.string;
					if ((partNum[stateTo] != partNum[stateTo_st]) || (!lout_st.equals(lOut)))
					{
						ok = false;
						break;
					}
				}
			}	
		}	
			
		 return ok;	
			
	}
	
	
	/**
 	* @param fst1Name the name of the first NFST to concatenate
 	* @param fst2Name the name of the second NFST to concatenate
 	* @return the NFST corresponding to the concatenation of fst1 and fst2
 	*/
	public NFST concatenationDot(String fst1Name, String fst2Name)
	{
		NFST fst1 = new NFST();		
		fst1.load(fst1Name);
		NFST fst2 = new NFST();		
		fst2.load(fst2Name);
		Vector newIn = new Vector();
    	Vector newB = new Vector();
    	Vector newBs = new Vector();
    	Vector newBq = new Vector();
    	Vector newFinal = new Vector();
    	newBq.add(new Integer(0));	
		int offset = fst1.nbStates - 1;
		int begin, end, stateTo;
	    PaireIntString  paire;
		int q1 = 1;   		
		int numTrans = 0;
		boolean added = false;
		char tiret = '-';

		//insertion fst1
		for(int numState = 0; numState < fst1.nbStates; numState++)
		{
			if (numState != 1)
			{
				begin = fst1.Bq[numState];
				end = fst1.Bq[numState + 1];
				for(int l = begin; l < end; l ++)
				{						
					char charIn = fst1.Bs[l];
					Vector outTrans = fst1.B[l];
			 		Vector newOutTrans = new Vector();
					for(int i = 0; i < outTrans.size(); i ++)			
					{				
						paire = (PaireIntString) outTrans.get(i);
						stateTo = paire.entier;
						String labelOut = paire.string;		
						if (stateTo == 1)
						{
							charIn = tiret;
							PaireIntString newpaire = new PaireIntString(offset + 1, paire.string + " ");
							newOutTrans.add(newpaire);
						}
						else
							newOutTrans.add(paire);
					}
					//add new transitions to transducer
					newB.add(newOutTrans);
					newBs.add(new Character(charIn));
			 		numTrans ++;
				}
				newBq.add(new Integer(numTrans));		
				newFinal.add(new Boolean(false));
			}
		}

		for(int numState = 0; numState < fst2.nbStates; numState++)
		{			
			begin = fst2.Bq[numState];
			end = fst2.Bq[numState + 1];
			for(int l = begin; l < end; l ++)
			{	
				char charIn = fst2.Bs[l];
				Vector outTrans = fst2.B[l];
		 		Vector newOutTrans = new Vector();
				for(int i = 0; i < outTrans.size(); i ++)
				{		
					paire = (PaireIntString) outTrans.get(i);
					stateTo = paire.entier;
					String labelOut = paire.string;
					if(paire.entier != 1)
					{
						PaireIntString newpaire = new PaireIntString(stateTo + offset, labelOut);
						newOutTrans.add(newpaire);
					}
					else
					{	
						PaireIntString newpaire = new PaireIntString(q1, labelOut);
						newOutTrans.add(newpaire);
					}
				}
				//add new transitions to transducer
				newB.add(newOutTrans);
				newBs.add(new Character(charIn));
		 		numTrans ++;
			}
			if (numState != 1)
			{
				newBq.add(new Integer(numTrans));
				newFinal.add(new Boolean(fst2.finalStates[numState]));
			}
		}
		newFinal.insertElementAt(new Boolean(false), 1);
		
		  
		NFST concat = new NFST();
		newBq.insertElementAt(newBq.get(1), 1);
		concat.nbStates = newBq.size() - 1;
		concat.nbTrans = newBs.size();
		concat.Bq = new int[concat.nbStates + 1];
		concat.Bs = new char[concat.nbTrans];
		concat.B = new Vector[concat.nbTrans];
		concat.finalStates = new boolean[concat.nbStates];
				
		for (int i =0; i < concat.nbStates + 1; i ++)
		{
			concat.Bq[i] = ((Integer) newBq.get(i)).intValue();
		}
		for (int i =0; i < concat.nbStates; i ++)
		{
			concat.finalStates[i] = ((Boolean) newFinal.get(i)).booleanValue();
		}
		for (int i = 0; i < concat.nbTrans; i ++)
		{
			concat.Bs[i] = ((Character) newBs.get(i)).charValue();
			concat.B[i] = (Vector) newB.get(i);
		}		
		return concat;		
	 }
	 
	/**
 	* @param fst1Name the name of the first NFST to concatenate
 	* @param fst2Name the name of the second NFST to concatenate
 	* @return the NFST corresponding to the concatenation of fst1 and fst2
 	*/
	public NFST concatenation(String fst2Name, String fst1Name)
	{
		NFST fst1 = new NFST();		
		fst1.load(fst1Name);
		NFST fst2 = new NFST();		
		fst2.load(fst2Name);
		Vector newIn = new Vector();
    	Vector newB = new Vector();
    	Vector newBs = new Vector();
    	Vector newBq = new Vector();
    	Vector newFinal = new Vector();
    	newBq.add(new Integer(0));	
		int offset = fst1.nbStates - 2;
		int begin, end, stateTo;
	    PaireIntString  paire;
	    PaireIntString  paire2;
		int q1 = 1;   		
		int numTrans = 0;
		boolean added = false;

		//insertion fst1
		for(int numState = 0; numState < fst1.nbStates; numState++)
		{
			if (numState != 1)
			{
				begin = fst1.Bq[numState];
				end = fst1.Bq[numState + 1];
				for(int k = begin; k < end; k ++)
				{						
					char charIn = fst1.Bs[k];
					Vector outTrans = fst1.B[k];
			 		Vector newOutTrans = new Vector();
					for(int i = 0; i < outTrans.size(); i ++)			
					{				
						paire = (PaireIntString) outTrans.get(i);
						stateTo = paire.entier;
						String labelOut = paire.string;	
						added = false;
						if (stateTo == 1)
						{	
							int begin2 = fst2.Bq[0];
							int end2 = fst2.Bq[1];
							for (int l = begin2; l < end2; l ++)
							{						
								char charIn2 = fst2.Bs[l];
								Vector outTrans2 = fst2.B[l];
						 		newOutTrans = new Vector();
								for(int m = 0; m < outTrans2.size(); m ++)			
								{				
									paire2 = (PaireIntString) outTrans2.get(m);
									int stateTo2 = paire2.entier;
									String labelOut2 = paire2.string;
									PaireIntString newpaire = new PaireIntString(stateTo2 + offset, labelOut + labelOut2);
									newOutTrans.add(newpaire);
								}
								//add new transitions to transducer
								added = true;
								newB.add(newOutTrans);
								newBs.add(new Character(charIn2));
						 		numTrans ++;
							}							
						}
						else
							newOutTrans.add(paire);
					}

					if (!added)
					{
					//add new transitions to transducer
						newB.add(newOutTrans);
						newBs.add(new Character(charIn));
				 		numTrans ++;
					}
				}
				newBq.add(new Integer(numTrans));		
				newFinal.add(new Boolean(false));
			}
		}

		for(int numState = 2; numState < fst2.nbStates; numState++)
		{			
			begin = fst2.Bq[numState];
			end = fst2.Bq[numState + 1];
			for(int k = begin; k < end; k ++)
			{	
				char charIn = fst2.Bs[k];
				Vector outTrans = fst2.B[k];
		 		Vector newOutTrans = new Vector();
				for(int i = 0; i < outTrans.size(); i ++)
				{		
					paire = (PaireIntString) outTrans.get(i);
					stateTo = paire.entier;
					String labelOut = paire.string;
					if(paire.entier != 1)
					{
						PaireIntString newpaire = new PaireIntString(stateTo + offset, labelOut);
						newOutTrans.add(newpaire);
					}
					else
					{	
						PaireIntString newpaire = new PaireIntString(q1, labelOut);
						newOutTrans.add(newpaire);
					}
				}
				//add new transitions to transducer
				newB.add(newOutTrans);
				newBs.add(new Character(charIn));
		 		numTrans ++;
			}
			newBq.add(new Integer(numTrans));
			newFinal.add(new Boolean(fst2.finalStates[numState]));
		}
		newFinal.insertElementAt(new Boolean(false), 1);
		
		  
		NFST concat = new NFST();
		newBq.insertElementAt(newBq.get(1), 1);
		concat.nbStates = newBq.size() - 1;
		concat.nbTrans = newBs.size();
		concat.Bq = new int[concat.nbStates + 1];
		concat.Bs = new char[concat.nbTrans];
		concat.B = new Vector[concat.nbTrans];
		concat.finalStates = new boolean[concat.nbStates];
				
		for (int i =0; i < concat.nbStates + 1; i ++)
		{
			concat.Bq[i] = ((Integer) newBq.get(i)).intValue();
		}
		for (int i =0; i < concat.nbStates; i ++)
		{
			concat.finalStates[i] = ((Boolean) newFinal.get(i)).booleanValue();
		}
		for (int i = 0; i < concat.nbTrans; i ++)
		{
			concat.Bs[i] = ((Character) newBs.get(i)).charValue();
			concat.B[i] = (Vector) newB.get(i);
		}		
		return concat;		
	 }
	 
	 public pSubSeqFST determinizationConcat(String fst1Name){
	 	System.out.println("determinizationConcat " + fst1Name);
		NFST fst1 = new NFST();		
		fst1.load(fst1Name);
		pSubSeqFST fstDeter = new pSubSeqFST();
		PaireIntString paire1, paire2;
		Vector L = new Vector(); 
		Vector H = new Vector();
		Vector newB = new Vector();
		Vector newBs = new Vector();
		Vector newBq = new Vector();
		newBq.add(new Integer(0));
		Vector newFinalStates = new Vector();
		Vector J1 = null, J2Out = null, J2 = null;
		String eps = "";
		Vector initialSet = new Vector();
		initialSet.add(new PaireIntString(0, eps));
		Vector terminalSet = new Vector();
		terminalSet.add(new PaireIntString(1, eps));
		// build hashmap with the keys the paires
		HashMap hashNodes = new HashMap();
		hashNodes.put(initialSet.toString(), new Integer(0));	
		hashNodes.put(terminalSet.toString(), new Integer(1));	
		LinkedList queue = new LinkedList();
		queue.add(initialSet);		
		Vector q2, finalInfo;
		String simg2;
		int i = 0, j = 0, k = 0, numState2 = 0, numState = 0;
		int j2To = 0;
		char charIn1;
		int Sbq = 0;
		Character nullChar = new Character((char)1);
		while (queue.size() != 0)
		{			
			q2 = (Vector) queue.removeFirst();
			numState2 = ((Integer)hashNodes.get(q2.toString())).intValue();
			// donne final output
			finalInfo = new Vector();
			for (i = 0; i < q2.size(); i ++)
			{			
				Integer numState2Int = (Integer)hashNodes.get(q2.toString());
				if (numState2Int != null)
				{	
					numState2 = numState2Int.intValue();
					int stateTo = ((PaireIntString) q2.get(i)).entier;
					String labelOut =  ((PaireIntString) q2.get(i)).string;
					if (fst1.finalStates[stateTo])
					{
						Vector termInf = fst1.getTransitions(stateTo, nullChar);
						for (int termInfnum = 0; termInfnum < termInf.size(); termInfnum++)
						{
							PaireIntString termState =(PaireIntString) termInf.get(termInfnum);
							String stringToAdd = labelOut +  termState.string;
							if (!finalInfo.contains(stringToAdd)) 
								finalInfo.add(stringToAdd);	
						}	
					}
				}			
			}
		
			if (finalInfo.size() != 0)
				newFinalStates.add(finalInfo);
			else
				newFinalStates.add(null);
			//get input labels
			Object[] labelsIn = getLabelsIn(fst1, q2);
			Sbq = Sbq + labelsIn.length;
			// add element to Bq array..
			newBq.add(new Integer(Sbq));
			for (i = 0; i < labelsIn.length; i ++)
			{
				
				Character charInChar = (Character)labelsIn[i];
				charIn1 = charInChar.charValue();				
				//build J1 set
				J1 = getJ1(fst1, q2, charIn1);
				J2Out = getJ2Out(fst1, q2, charIn1);								
				Vector tempVect1 = new Vector();
				for (j = 0; j < J1.size(); j ++)
				{
					paire1 = (PaireIntString) J1.get(j);
					tempVect1.add(paire1.string + longestPrefix(J2Out));
				}
				simg2 = longestPrefix(tempVect1);						
				Vector delt2 = new Vector();
				for (j = 0; j < J1.size(); j ++)
				{
					paire1 = (PaireIntString) J1.get(j);
					J2 = fst1.getTransitions(paire1.entier, charIn1);
					for(k = 0; k < J2.size(); k ++)
					{
						paire2 = (PaireIntString) J2.get(k);
						j2To = paire2.entier;	
						String j2string = paire2.string;
						String j2Out = (paire1.string + j2string).substring(simg2.length());
						PaireIntString newPaire = new PaireIntString(j2To, j2Out);
						if (!delt2.contains(newPaire)) delt2.add(newPaire);
					}	
				}				
				Integer newTo = (Integer) hashNodes.get(delt2.toString());
				if (newTo == null)
				{				
					numState = hashNodes.size();
					hashNodes.put(delt2.toString(), new Integer(numState));
					queue.addLast(delt2);			
				}
				else
					numState = newTo.intValue();
				newBs.add(charInChar);
				newB.add(new PaireIntString(numState, simg2));						
			}    
		}	
			newBq.insertElementAt(newBq.get(1), 1);
	    	newFinalStates.insertElementAt(null, 1);
			Vector newBqBis = new Vector();
			newBqBis.add(new Integer(0));
			Vector newBsBis = new Vector();
			Vector newBBis = new Vector();
			Vector newFinalStatesBis = new Vector();
			// transitions on (char)1 become final outputs
			for (i = 0; i < newBq.size() - 1; i++)
			{
				int begin_ = ((Integer) newBq.get(i)).intValue(); 			
				int end_ = ((Integer) newBq.get(i+1)).intValue();
				Vector finalInf = new Vector();
				for (j = begin_; j < end_; j++)
				{
					Character charInChar = (Character) newBs.get(j);
					if (charInChar.equals(nullChar))
						finalInf.add(((PaireIntString)newB.get(j)).string);
					else
					{
						newBsBis.add(newBs.get(j));
						newBBis.add(newB.get(j));
					}
				}
				newBqBis.add(new Integer(newBsBis.size()));
				 if (finalInf.size() != 0)
				 	newFinalStatesBis.add(finalInf);
				 else
				 {
				 	if(newFinalStates.get(i) != null)
				 		newFinalStatesBis.add(newFinalStates.get(i));
				 	else
				 		newFinalStatesBis.add(null);
				 }
			}

	    	fstDeter.nbStates = newBqBis.size() - 1;
	    	fstDeter.nbTrans = newBsBis.size();
	    	fstDeter.Bq = new int[fstDeter.nbStates + 1];
	    	fstDeter.Bs = new char[fstDeter.nbTrans];
	    	fstDeter.finalStates = new Vector[fstDeter.nbStates];
	    	fstDeter.B = new PaireIntString[fstDeter.nbTrans];
	    	
	    	for (i = 0; i < fstDeter.Bq.length; i ++)
	    		fstDeter.Bq[i] = ((Integer) newBqBis.get(i)).intValue();
	    	
	    	for (i = 0; i < fstDeter.finalStates.length; i++)
	    	{
	    		fstDeter.finalStates[i] = (Vector) newFinalStatesBis.get(i);
	    	}	    	
	    	
	    	for (i = 0; i< fstDeter.nbTrans; i ++)
	    	{
	    		fstDeter.Bs[i] = ((Character) newBsBis.get(i)).charValue();
	    		fstDeter.B[i] = (PaireIntString) newBBis.get(i);
	    	}
	    	
	    	return fstDeter;
	 }

	 /**
     * Determinizes the NFST loaded from fst1Name into a pSubSeqFST. 
     * 
     */
	public  pSubSeqFST determinization(String fst1Name){
		NFST fst1 = new NFST();		
		fst1.load(fst1Name);
		System.out.println("determinization started...");
		PaireIntString paire1, paire2;
		Vector L = new Vector(); 
		Vector H = new Vector();
		Vector newB = new Vector();
		Vector newBs = new Vector();
		Vector newBq = new Vector();
		newBq.add(new Integer(0));
		Vector newFinalStates = new Vector();
		Vector J1 = null, J2Out = null, J2 = null;
		String eps = "";
		Vector initialSet = new Vector();
		initialSet.add(new PaireIntString(0, eps));
		Vector terminalSet = new Vector();
		terminalSet.add(new PaireIntString(1, eps));
		// build hashmap with the keys the paires
		HashMap hashNodes = new HashMap();
		hashNodes.put(initialSet.toString(), new Integer(0));	
		hashNodes.put(terminalSet.toString(), new Integer(1));	
		LinkedList queue = new LinkedList();
		queue.add(initialSet);		
		Vector q2, finalInfo;
		String simg2;
		int i = 0, j = 0, k = 0, numState2 = 0, numState = 0;
		int j2To = 0;
		char charIn1;
		int Sbq = 0;
		Character nullChar = new Character((char)1);
		while (queue.size() != 0)
		{			
			q2 = (Vector) queue.removeFirst();
			numState2 = ((Integer)hashNodes.get(q2.toString())).intValue();
			// donne final output
			finalInfo = new Vector();
			for (i = 0; i < q2.size(); i ++)
			{			
				Integer numState2Int = (Integer)hashNodes.get(q2.toString());
				if (numState2Int != null)
				{	
					numState2 = numState2Int.intValue();
					paire2 = (PaireIntString) q2.get(i);
					if (fst1.finalStates[paire2.entier])
					{
						String stringToAdd =  paire2.string;
						if (!finalInfo.contains(stringToAdd)) 
							finalInfo.add(stringToAdd);
						
					}
				}			
			}
		
			if (finalInfo.size() != 0)
				newFinalStates.add(finalInfo);
			else
				newFinalStates.add(null);
			//get input labels
			Object[] labelsIn = getLabelsIn(fst1, q2);
			Sbq = Sbq + labelsIn.length;
			// add element to Bq array..
			newBq.add(new Integer(Sbq));
			for (i = 0; i < labelsIn.length; i ++)
			{
				
				Character charInChar = (Character)labelsIn[i];
				charIn1 = charInChar.charValue();				
				//build J1 set
				J1 = getJ1(fst1, q2, charIn1);
				J2Out = getJ2Out(fst1, q2, charIn1);								
				Vector tempVect1 = new Vector();
				for (j = 0; j < J1.size(); j ++)
				{
					paire1 = (PaireIntString) J1.get(j);
					tempVect1.add(paire1.string + longestPrefix(J2Out));
				}
				simg2 = longestPrefix(tempVect1);						
				Vector delt2 = new Vector();
				for (j = 0; j < J1.size(); j ++)
				{
					paire1 = (PaireIntString) J1.get(j);
					J2 = fst1.getTransitions(paire1.entier, charIn1);
					for(k = 0; k < J2.size(); k ++)
					{
						paire2 = (PaireIntString) J2.get(k);
						j2To = paire2.entier;	
						String j2string = paire2.string;
						String j2Out = (paire1.string + j2string).substring(simg2.length());
						PaireIntString newPaire = new PaireIntString(j2To, j2Out);
						if (!delt2.contains(newPaire)) delt2.add(newPaire);
					}	
				}				
				Integer newTo = (Integer) hashNodes.get(delt2.toString());
				if (newTo == null)
				{				
					numState = hashNodes.size();
					hashNodes.put(delt2.toString(), new Integer(numState));
					queue.addLast(delt2);			
				}
				else
					numState = newTo.intValue();
				newBs.add(charInChar);
				newB.add(new PaireIntString(numState, simg2));						
			}    
		}	
			newBq.insertElementAt(newBq.get(1), 1);
	    	newFinalStates.insertElementAt(null, 1);

	    	pSubSeqFST fstDeter = new pSubSeqFST();
	    	fstDeter.nbStates = newBq.size() - 1;
	    	fstDeter.nbTrans = newBs.size();
	    	fstDeter.Bq = new int[fstDeter.nbStates + 1];
	    	fstDeter.Bs = new char[fstDeter.nbTrans];
	    	fstDeter.finalStates = new Vector[fstDeter.nbStates];
	    	fstDeter.B = new PaireIntString[fstDeter.nbTrans];
	    	
	    	for (i = 0; i < fstDeter.Bq.length; i ++)
	    		fstDeter.Bq[i] = ((Integer) newBq.get(i)).intValue();
	    	
	    	for (i = 0; i < fstDeter.finalStates.length; i++)
	    	{
	    		fstDeter.finalStates[i] = (Vector) newFinalStates.get(i);
	    	}	    	
	    	
	    	for (i = 0; i< fstDeter.nbTrans; i ++)
	    	{
	    		fstDeter.Bs[i] = ((Character) newBs.get(i)).charValue();
	    		fstDeter.B[i] = (PaireIntString) newB.get(i);
	    	}
	    	
	    	System.out.println("determinization done...");
	    	
	    	return fstDeter;
	}
	


	Vector getJ1(Vector q2, char charIn)
	{
		Vector J1 = new Vector();
		for (int i = 0; i < q2.size(); i ++)
		{
			PaireIntString paire = (PaireIntString) q2.get(i);
			int q1 = paire.entier;
			Vector to = getTransitions(q1, charIn);
			if (to != null)
			{
				J1.add(paire);	 
			}		
		}
		return J1;
		
	}
	
	
	Vector getJ1(NFST fst1, Vector q2, char charIn)
	{
		Vector J1 = new Vector();
		for (int i = 0; i < q2.size(); i ++)
		{
			PaireIntString paire = (PaireIntString) q2.get(i);
			int q1 = paire.entier;
			Vector to = fst1.getTransitions(q1, charIn);
			if (to != null)
			{
				J1.add(paire);	 
			}		
		}
		return J1;
		
	}
	
	Vector getJ2Out(Vector q2, char charIn)
	{
		Vector J2 = new Vector();
		for (int i = 0; i < q2.size(); i ++)
		{
			PaireIntString paire = (PaireIntString) q2.get(i);
			int q1 = paire.entier;
			Vector to = getTransitions(q1, charIn);
			if (to != null)
			{
				for (int j = 0; j < to.size(); j++)
				{
					PaireIntString stTo = (PaireIntString) to.get(j);
					J2.add(stTo.string);	
				}	 
			}		
		}
		return J2;	
	}
	
	Vector getJ2Out(NFST fst1, Vector q2, char charIn)
	{
		Vector J2 = new Vector();
		for (int i = 0; i < q2.size(); i ++)
		{
			PaireIntString paire = (PaireIntString) q2.get(i);
			int q1 = paire.entier;
			Vector to = fst1.getTransitions(q1, charIn);
			if (to != null)
			{
				for (int j = 0; j < to.size(); j++)
				{
					PaireIntString stTo = (PaireIntString) to.get(j);
					J2.add(stTo.string);	
				}	 
			}		
		}
		return J2;	
	}
	
	
	
	
	Object[] getLabelsIn(NFST fst1, Vector q1)
	{
		Vector inputs = new Vector();
		int begin1 = 0, end1 = 0, i = 0, j = 0;
		int q1size = q1.size();
		for (i = 0; i < q1size; i++)
		{
			PaireIntString paire = (PaireIntString)q1.get(i);
			begin1 = fst1.Bq[paire.entier];
			end1 = fst1.Bq[paire.entier + 1];			
			for (j = begin1; j < end1; j++)
			{
				Character charToAdd = new Character(fst1.Bs[j]);				
				if ((fst1.Bs[j] > 10) && (!inputs.contains(charToAdd)))
				{
					inputs.add(charToAdd);	
				}	
			}	
		}
		Object[] ins = inputs.toArray();
		Arrays.sort(ins);
		return ins;		
	}
	
	Object[] getLabelsIn(Vector q1)
	{
		Vector inputs = new Vector();
		int begin1 = 0, end1 = 0, i = 0, j = 0;
		int q1size = q1.size();
		for (i = 0; i < q1size; i++)
		{
			PaireIntString paire = (PaireIntString)q1.get(i);
			begin1 = Bq[paire.entier];
			end1 = Bq[paire.entier + 1];			
			for (j = begin1; j < end1; j++)
			{
				Character charToAdd = new Character(Bs[j]);				
				if ((Bs[j] > 10) && (!inputs.contains(charToAdd)) )
				{
					inputs.add(charToAdd);	
				}	
			}	
		}
		Object[] ins = inputs.toArray();
		Arrays.sort(ins);
		return ins;		
	}
	
	
	Vector getLabelsIn(NFST fst1, int q1, NFST fst2, int q2)
	{
		Vector inputs = new Vector();
		if ((q1 != -1) && (q2 != -1))
		{
			int begin1 = fst1.Bq[q1];
			int end1 = fst1.Bq[q1 + 1];
			int begin2 = fst2.Bq[q2];
			int end2 = fst2.Bq[q2 + 1];
			for (int i = begin1; i < end1; i++)
			{		
				inputs.add(new Character(fst1.Bs[i]));
			}

			for(int i = begin2; i < end2; i++)
			{
				Character c2 = new Character(fst2.Bs[i]);
				if (!inputs.contains(c2))
				{  
					inputs.add(c2);
				}	
			}
			
			return inputs;
		}
		else if (q1 != -1)
		{
			int begin1 = fst1.Bq[q1];
			int end1 = fst1.Bq[q1 + 1];
			for (int i = begin1; i < end1; i++)
			{
				inputs.add(new Character(fst1.Bs[i]));	
			}
			
			return inputs;
				
		}
		else
		{
			int begin2 = fst2.Bq[q2];
			int end2 = fst2.Bq[q2 + 1];
			for (int i = begin2; i < end2; i++)
			{
				inputs.add(new Character(fst2.Bs[i]));	
					
			}
			return inputs;
		}
			
	}
	

	public static void main(String[] args) {
		
		new NFST();
	}

	
}
