/*
 * Stand-in for the word-spacing CRF kr.ac.knu.crf.CRF (not obtainable).
 * A linear-chain CRF over the characters of a text with two labels: B (a space comes before the
 * character) and I (it does not). The model file holds the weights of label B, "feature<TAB>weight"
 * a line ('#' comments): BIAS, L:<char before>, R:<char>, LR:<two chars around the gap>,
 * LL:<two chars before>, RR:<two chars from the gap>, and the transition T:BB; label I weighs 0.
 * getWordSpacedString keeps the spaces of the input and puts a space where the Viterbi path says B.
 */
package kr.ac.knu.crf;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CRF {
	private final Map<String, Double> weights = new HashMap<String, Double>();

	public void load(String modelFile) {
		weights.clear();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(modelFile), "UTF-8"))) {
			String line;
			while ((line = r.readLine()) != null) {
				String[] sp = line.split("\t");
				if (sp.length == 2 && !line.startsWith("#"))
					weights.put(sp[0], Double.parseDouble(sp[1].trim()));
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Can't load word spacing model " + modelFile, e);
		}
	}

	private double w(String feature) {
		Double d = weights.get(feature);
		return d == null ? 0.0 : d;
	}

	/** Score of label B at gap i of s (before s[i], 0 < i < length). */
	private double scoreB(String s, int i) {
		char l = s.charAt(i - 1), c = s.charAt(i);
		double v = w("BIAS") + w("L:" + l) + w("R:" + c) + w("LR:" + l + c);
		if (i >= 2)
			v += w("LL:" + s.charAt(i - 2) + l);
		if (i + 1 < s.length())
			v += w("RR:" + c + s.charAt(i + 1));
		return v;
	}

	public String getWordSpacedString(String text) {
		if (text == null)
			return null;
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			int s = i;
			while (i < text.length() && !Character.isWhitespace(text.charAt(i)))
				i++;
			out.append(space(text.substring(s, i)));
			s = i;
			while (i < text.length() && Character.isWhitespace(text.charAt(i)))
				i++;
			out.append(text, s, i);
		}
		return out.toString();
	}

	/** Viterbi over the gaps of a chunk without spaces; the first character is always B. */
	private String space(String s) {
		int n = s.length();
		if (n < 2)
			return s;
		double tBB = w("T:BB");
		double[] b = new double[n], in = new double[n];
		boolean[][] fromB = new boolean[n][2];
		b[0] = 0;
		in[0] = Double.NEGATIVE_INFINITY;
		for (int i = 1; i < n; i++) {
			double sb = scoreB(s, i);
			fromB[i][0] = b[i - 1] + tBB >= in[i - 1];
			b[i] = Math.max(b[i - 1] + tBB, in[i - 1]) + sb;
			fromB[i][1] = b[i - 1] >= in[i - 1];
			in[i] = Math.max(b[i - 1], in[i - 1]);
		}
		boolean[] isB = new boolean[n];
		boolean cur = b[n - 1] >= in[n - 1];
		for (int i = n - 1; i >= 1; i--) {
			isB[i] = cur;
			cur = fromB[i][cur ? 0 : 1];
		}
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < n; i++) {
			if (i > 0 && isB[i])
				buf.append(' ');
			buf.append(s.charAt(i));
		}
		return buf.toString();
	}
}
