package com.syrovia.tms3.ie.fst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class VerbsParser {

	static final int LEMMA = 0;
	static final int CAT = 1;
	/**
	 * This is static and reset from the header on every parse call. Calls must not overlap.
	 */
	static int nbVariations;

	// Separateur entre le lemme et la categorie
	public static String SEPARATOR_LEXCAT = "/";

	// Separateur entre la Categorie et la Flexion
	public static String SEPARATOR_CATFLEX = "";

	// Separateur entre la Flexion et le FlexType dans le fichier csv
	public static String SEPARATOR_FLEXTYPE = "/";

	public static String DIR_VERBS = "./data/LEA_baseData/verbs/";

	public String parse(String inputfile, String outputfile) throws Exception {
		// The endings of X.csv are in XEM.csv, as in main.
		return parse(inputfile, inputfile.replaceFirst("\\.csv$", "EM.csv"), outputfile);
	}

	public static String parse(String inputfile, String inputfile2,
			String outputfile) throws Exception {
		String dicoName = "";
		dicoName = inputfile;

		System.out.println("parsing " + inputfile);

		String ligne = "";
		String lemme = "";
		// This is overwritten by column 1 of every row. The last row's category names every R, EM
		// and intermediate file below.
		String cat = dicoName;
		String flexion = "";
		String temp;

		// Ouverture du flux Entree
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new FileInputStream(inputfile), "UTF-8"));

		int numToken;
		int nbLine;

		Vector fstRacines = new Vector();
		Vector nullEomis = new Vector();
		Vector nullEomisInf = new Vector();

		try {

			ligne = br.readLine();// On lit l'entete

			// On calcule le nombre de variations + 1
			numToken = 0;
			while (ligne.indexOf(",") != -1) {
				temp = ligne.substring(0, ligne.indexOf(","));
				ligne = ligne.substring(ligne.indexOf(",") + 1);
				numToken++;
			}
			// The header holds the lemma, the category and one column per variation, so the
			// variation count is the comma count minus one. For example, "lemme,cat,a,b,c" has 4
			// commas, which gives 3 variations.
			nbVariations = numToken - 1;
			System.out.println("number of variations = " + nbVariations);

			// On cree les premiers FST
			for (int i = 0; i < nbVariations; i++) {
				pSubSeqFSTDyn fstDyn = new pSubSeqFSTDyn();
				fstRacines.add(fstDyn);
			}

			ligne = br.readLine();// On saute la deuxieme ligne

			nbLine = 0;
			lemme = "";
			flexion = "";
			while ((ligne = br.readLine()) != null) {

				numToken = 0;
				nbLine++;

				// Pour tout les mots separes par une virgule
				while (ligne.indexOf(",") != -1) {

					// Nous sommes au mot numToken
					temp = ligne.substring(0, ligne.indexOf(","));
					ligne = ligne.substring(ligne.indexOf(",") + 1);

					if (numToken == LEMMA) {
						lemme = temp;// On garde le lemme

					} else if (numToken == CAT)
						cat = temp;// On garde la categorie

					else if (numToken <= nbVariations) {

						// On cree le couple lemme/var_numToken
						flexion = lemme + SEPARATOR_LEXCAT + "P"
								+ SEPARATOR_CATFLEX;
						// Columns 0 and 1 are the lemma and the category, so column n feeds root
						// FST n-2. Column 2 is R1.
						pSubSeqFSTDyn fst = (pSubSeqFSTDyn) fstRacines
								.get(numToken - 2);
						fst.addPaireKeyValue(temp, flexion);

						if (numToken - 1 == 6)
							System.out.println("R" + (numToken - 1) + " = "
									+ temp + ": " + flexion);
					}
					numToken++;
				}
				// Derniere variation : le reste de la ligne apres la
				// derniere virgule
				if (numToken == nbVariations + 1) {
					flexion = lemme + SEPARATOR_LEXCAT + "P"
							+ SEPARATOR_CATFLEX;
					pSubSeqFSTDyn fst = (pSubSeqFSTDyn) fstRacines
							.get(numToken - 2);
					fst.addPaireKeyValue(ligne.trim(), flexion);
				}

			}

			br.close();

			for (int i = 0; i < nbVariations; i++) {

				pSubSeqFST pfstRacineTemporaire = ((pSubSeqFSTDyn) fstRacines
						.get(i)).getpFST();
				// Each root FST is saved, converted to sequential form, prefixed and minimized.
				// Every stage goes through a file, and the final R_i.pfst replaces the first one.
				pfstRacineTemporaire.save(DIR_VERBS + cat + "R" + (i + 1)
						+ ".pfst");
				NFST fst = pfstRacineTemporaire.convertToSeq(DIR_VERBS + cat
						+ "R" + (i + 1) + ".pfst");
				fst.saveFST(DIR_VERBS + cat + "R" + (i + 1) + ".fst");
				fst.load(DIR_VERBS + cat + "R" + (i + 1) + ".fst");
				fst.prefixation();
				fst.saveFST(DIR_VERBS + cat + "R" + (i + 1) + "_pref.fst");
				fst.load(DIR_VERBS + cat + "R" + (i + 1) + "_pref.fst");
				pfstRacineTemporaire = fst.minimization();
				pfstRacineTemporaire.save(DIR_VERBS + cat + "R" + (i + 1)
						+ ".pfst");
			}

		} catch (IOException exc) {
			exc.printStackTrace();
		} finally {
			br.close();
		}

		Vector fstEomis = new Vector();
		Vector token = new Vector();

		for (int i = 0; i < nbVariations; i++) {

			pSubSeqFSTDyn fstDyn = new pSubSeqFSTDyn();
			fstEomis.add(fstDyn);

		}

		// Ouverture du flux Entree
		br = new BufferedReader(new InputStreamReader(new FileInputStream(
				inputfile2), "UTF-8"));

		try {
			nbLine = 0;
			ligne = br.readLine();// On saute la premiere ligne

			// The second line gives one morpheme label per variation. Unlike the first file, index
			// i here is variation i, with no lemma or category columns.
			ligne = br.readLine();
			numToken = 0;
			nbLine++;
			// Pour tout les mots separes par une virgule
			while (ligne.indexOf(",") != -1) {
				temp = ligne.substring(0, ligne.indexOf(","));
				ligne = ligne.substring(ligne.indexOf(",") + 1);

				token.add(temp);
				numToken++;

			}
			numToken++;
			// Derniere variation
			token.add(ligne.trim());

			String infMorpheme = "";
			String morpheme = "";

			while ((ligne = br.readLine()) != null) {

				numToken = 0;
				nbLine++;

				// Pour tout les mots separes par une virgule
				while (ligne.indexOf(",") != -1) {

					// Nous sommes au mot a la variation numToken
					temp = ligne.substring(0, ligne.indexOf(","));

					ligne = ligne.substring(ligne.indexOf(",") + 1);

					// Si numToken correspond a une variation donnee. Sinon on
					// laisse tomber
					if (numToken < nbVariations) {

						// On recupere le morphemes du token actuel
						infMorpheme = (String) token.get(numToken);
						// On cree le lemme et sa variation
						morpheme = temp;
						// Et on recupere la ou on va le stocker
						pSubSeqFSTDyn fst = (pSubSeqFSTDyn) fstEomis
								.get(numToken);

						if (morpheme.length() != 0) {

							// Every non-empty cell must contain SEPARATOR_FLEXTYPE. Otherwise
							// indexOf returns -1, substring throws, and that exception is not an
							// IOException, so it is not caught.
							String em = (String) temp.substring(0,
									temp.indexOf(SEPARATOR_FLEXTYPE));
							// An empty ending cannot be a key. Instead, the whole root FST of this
							// variation is remembered, together with the text to append to its
							// outputs.
							if (em.length() == 0) {
								// On trouve ici les pfst correspondants aux
								// eomis nuls
								// On les stocke pour les unir plus tard avec
								// leurs contraintes.
								nullEomis.add(DIR_VERBS + cat + "R"
										+ (numToken + 1) + ".pfst");
								nullEomisInf.add(" + "
										+ (String) token.get(numToken)
										+ morpheme);
							} else {
								fst.addPaireKeyValue(em,
										infMorpheme + morpheme);
							}
						}

					}
					numToken++;
				}
				// Et on s'occupe du dernier mot comme avant
				// Et on recupere la ou on va le stocker le morpheme actuel
				temp = ligne;

				// The last field has no nbVariations bound check. A row with nbVariations or more
				// commas makes these get calls throw.
				infMorpheme = (String) token.get(numToken);
				pSubSeqFSTDyn fst = (pSubSeqFSTDyn) fstEomis.get(numToken);

				if (temp.length() != 0) {

					String em = (String) temp.substring(0,
							temp.indexOf(SEPARATOR_FLEXTYPE));
					if (em.length() == 0) {
						// On trouve ici les pfst correspondants aux eomis
						// nuls
						// On les stocke pour les unir plus tard avec leurs
						// contraintes.
						nullEomis.add(DIR_VERBS + cat + "R" + (numToken + 1)
								+ ".pfst");
						nullEomisInf.add(" + " + infMorpheme + temp);
					} else {
						fst.addPaireKeyValue(em, infMorpheme + temp);
					}
				}

			}

			br.close();

		} catch (IOException exc) {
			// Any read error on the ending file ends the whole JVM. parse does not return.
			System.exit(1);
		}

		for (int i = 0; i < nbVariations; i++) {

			pSubSeqFSTDyn fstDyn = (pSubSeqFSTDyn) fstEomis.get(i);
			pSubSeqFST pfstEomis = (pSubSeqFST) fstDyn.getpFST();

			pfstEomis.save(DIR_VERBS + cat + "EM" + (i + 1) + ".pfst");
			NFST fst = pfstEomis.convertToSeq(DIR_VERBS + cat + "EM" + (i + 1)
					+ ".pfst");
			fst.saveFST(DIR_VERBS + cat + "EM" + (i + 1) + ".fst");
			fst.load(DIR_VERBS + cat + "EM" + (i + 1) + ".fst");
			fst.prefixation();
			fst.saveFST(DIR_VERBS + cat + "EM" + (i + 1) + "_pref.fst");
			fst.load(DIR_VERBS + cat + "EM" + (i + 1) + "_pref.fst");
			pfstEomis = fst.minimization();
			pfstEomis.save(DIR_VERBS + cat + "EM" + (i + 1) + ".pfst");

			// Only the .pfst survives for concatenation. The intermediate .fst files are removed.
			File fd = new File(DIR_VERBS + cat + "EM" + (i + 1) + "_pref.fst");
			fd.delete();
			fd = new File(DIR_VERBS + cat + "EM" + (i + 1) + ".fst");
			fd.delete();

		}

		pSubSeqFST actReg = new pSubSeqFST();

		// Concatenation racine + eomis pour chaque variation
		for (int i = 0; i < nbVariations; i++) {

			try {
				// Each concat builds on the saved R_i and EM_i files, so both loops above must
				// have saved them first. A failed variation is only printed, and loading its
				// numbered file later will then fail.
				actReg = actReg.concat(DIR_VERBS + cat + "R" + (i + 1)
						+ ".pfst", DIR_VERBS + cat + "EM" + (i + 1)
						+ ".pfst", " + ");
				actReg.save(DIR_VERBS + cat + (i + 1) + ".pfst");
			} catch (Exception e) {
				System.out.println("Error in concat " + i);
				e.printStackTrace();
			}

		}

		
		if (!outputfile.endsWith(".pfst"))
			outputfile += ".pfst";
		// The output starts as variation 1. union reads its inputs from disk, so the output must
		// be saved after every step.
		actReg.load(DIR_VERBS + cat + 1 + ".pfst");
		actReg.save(outputfile);

		for (int i = 2; i < nbVariations + 1; i++) {
			actReg = actReg.union(outputfile, DIR_VERBS + cat + i + ".pfst");
			actReg.save(outputfile);
		}

		// Ajout des eomis nuls : on complete les informations des etats
		// finaux des racines puis on les unit au resultat
		for (int i = 0; i < nullEomis.size(); i++) {
			// The root FST is reloaded so the appended text goes onto a fresh copy. Every output
			// of every final state gets the suffix. For example, "L/P" becomes "L/P + " plus label
			// plus cell, and the result is unioned into the output.
			actReg.load((String) nullEomis.get(i));
			String information = (String) nullEomisInf.get(i);
			Vector[] finalS = actReg.finalStates;

			for (int j = 0; j < finalS.length; j++) {
				if (finalS[j] != null) {
					Vector temp3 = finalS[j];
					for (int k = 0; k < temp3.size(); k++) {
						temp3.setElementAt(((String) temp3.get(k))
								+ information, k);
					}
					finalS[j] = temp3;
				}
			}

			actReg.finalStates = finalS;

			actReg.save(DIR_VERBS + "temp.pfst");

			actReg = actReg.union(outputfile, DIR_VERBS + "temp.pfst");
			actReg.save(outputfile);
		}

		File fd = new File(DIR_VERBS + "temp.pfst");
		fd.delete();

		// The per-variation intermediates share names across classes only through cat. They are
		// removed so the next parse call starts without them.
		for (int i = 0; i < nbVariations; i++) {
			fd = new File(DIR_VERBS + cat + "EM" + (i + 1) + ".pfst");
			fd.delete();
			fd = new File(DIR_VERBS + cat + "R" + (i + 1) + ".pfst");
			fd.delete();
			fd = new File(DIR_VERBS + cat + (i + 1) + ".pfst");
			fd.delete();
		}
		return outputfile;
	}

	/**
	 * This builds the eight verb classes, then unions them pairwise in a tree and minimizes the
	 * result into verbs.pfst. The temp files from the tree are deleted afterwards.
	 */
	public static void makeAllVerbs() {
		DIR_VERBS = "./data/LEA_baseData/verbs/";
		try {
			parse(DIR_VERBS + "V3.csv", DIR_VERBS + "V3EM.csv", DIR_VERBS + "V3.pfst" );
			parse(DIR_VERBS + "V2.csv", DIR_VERBS + "V2EM.csv", DIR_VERBS + "V2.pfst" );
			parse(DIR_VERBS + "V1ㄷ.csv", DIR_VERBS + "V1ㄷEM.csv", DIR_VERBS + "V1ㄷ.pfst" );
			parse(DIR_VERBS + "V1ㄹ.csv", DIR_VERBS + "V1ㄹEM.csv", DIR_VERBS + "V1ㄹ.pfst" );
			parse(DIR_VERBS + "V1르.csv", DIR_VERBS + "V1르EM.csv", DIR_VERBS + "V1르.pfst" );
			parse(DIR_VERBS + "V1ㅂ.csv", DIR_VERBS + "V1ㅂEM.csv", DIR_VERBS + "V1ㅂ.pfst" );
			parse(DIR_VERBS + "V1ㅅ.csv", DIR_VERBS + "V1ㅅEM.csv", DIR_VERBS + "V1ㅅ.pfst" );
			parse(DIR_VERBS + "V1ㅎ.csv", DIR_VERBS + "V1ㅎEM.csv", DIR_VERBS + "V1ㅎ.pfst" );

			pSubSeqFST result = new pSubSeqFST();
			result = result.union(DIR_VERBS + "V3.pfst", DIR_VERBS + "V2.pfst");
			result.save(DIR_VERBS + "temp1.pfst");

			result = new pSubSeqFST();
			result = result.union(DIR_VERBS + "V1ㄷ.pfst", DIR_VERBS
					+ "V1ㄹ.pfst");
			result.save(DIR_VERBS + "temp2.pfst");

			result = new pSubSeqFST();
			result = result.union(DIR_VERBS + "V1르.pfst", DIR_VERBS
					+ "V1ㅂ.pfst");
			result.save(DIR_VERBS + "temp3.pfst");

			result = new pSubSeqFST();
			result = result.union(DIR_VERBS + "V1ㅅ.pfst", DIR_VERBS
					+ "V1ㅎ.pfst");
			result.save(DIR_VERBS + "temp4.pfst");

			result = new pSubSeqFST();
			result = result.union(DIR_VERBS + "temp1.pfst", DIR_VERBS
					+ "temp2.pfst");
			result.save(DIR_VERBS + "temp12.pfst");

			result = new pSubSeqFST();
			result = result.union(DIR_VERBS + "temp3.pfst", DIR_VERBS
					+ "temp4.pfst");
			result.save(DIR_VERBS + "temp34.pfst");

			result = new pSubSeqFST();
			result = result.union(DIR_VERBS + "temp12.pfst", DIR_VERBS
					+ "temp34.pfst");
			result.save(DIR_VERBS + "verbs_union.pfst");

			
			NFST temp = result.convertToSeq(DIR_VERBS + "verbs_union.pfst");
			result = temp.minimization();
			
			result.save(DIR_VERBS + "verbs.pfst");

			File fd = new File(DIR_VERBS + "temp1.pfst");
			fd.delete();
			fd = new File(DIR_VERBS + "temp2.pfst");
			fd.delete();
			fd = new File(DIR_VERBS + "temp3.pfst");
			fd.delete();
			fd = new File(DIR_VERBS + "temp4.pfst");
			fd.delete();
			fd = new File(DIR_VERBS + "temp12.pfst");
			fd.delete();
			fd = new File(DIR_VERBS + "temp34.pfst");
			fd.delete();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This needs verbs.pfst from makeAllVerbs and prints the lookup result for each sample form.
	 */
	public static void main(String[] args) {

		try {

			pSubSeqFST pfst = new pSubSeqFST();
			pfst.load(DIR_VERBS + "verbs.pfst");

			String t[] = { "한다", "해요", "돼요", "된다", "가다", "갔다", "가공적입니다",
					"먹다", "추워요", "걸어요", "걷습니다" };
			for (int i = 0; i < t.length; i++) {
				Vector s = pfst.getValueVector(t[i]);
				System.out.println(t[i] + " => " + s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
