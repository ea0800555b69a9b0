package com.syrovia.tms.userdefinetest;

import com.google.gson.Gson;
import com.knu.lea.api.MultiAnalyzer;
import com.knu.lea.api.util.Tag.Analysis;
import com.knu.lea.api.util.Tag.NamedEntity;
import com.knu.lea.api.util.Tag.Sentence;
import com.knu.lea.api.util.Tag.Word;
import com.knu.lea.util.JsonUtil;
import com.knu.lea.util.TrieSearcher;
import com.syrovia.tms.analysis.AnalysisModifier;
import com.syrovia.tms.analysis.CustomAnalysisModifyData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * BertConnector will be initialized and loaded automatically by TMS.
 * you need write a package name and class name.
 * package and class name will be used for loading this custom module. 
 * 
 * this class looks like a servlet class. you can override four methods.
 * , those are init(), checkAccept(), modifySentence(), modifyAnalysis()
 * 
 */
public class BertConnector extends AnalysisModifier{  // extend AnalysisModifier.
	
	/**
	 * The pool and client are static, so all instances share them. Each init() builds a new client
	 * over the same pool.
	 */
	private static PoolingHttpClientConnectionManager poolingConnManager = new PoolingHttpClientConnectionManager();
	private static CloseableHttpClient client;

	private String server;
	
	/**
	 * IMPORTANT : This constructor should be inherit from super class.
	 * you have to call super class method for parameter.
	 * @param params
	 */
	
	public BertConnector(List<String> params) {
		super(params);
		// params must hold at least one entry. The first entry is the URL the service is posted
		// to.
		server = params.get(0);
	}
	
	/**
	 * you can write a initialize method.
	 * this method is invoked when initialize instance.
	 */
	
	@Override
	public void init() {
		// At most 60 pooled connections overall, and at most 30 to any one route.
		poolingConnManager.setMaxTotal(60);
		poolingConnManager.setDefaultMaxPerRoute(30);

		client = HttpClients.custom().setConnectionManager(poolingConnManager).build();
	}
	
	
	/**
	 * This method is used for acceptance check. 
	 * mode is used for checking acceptance. this is same as TMSAnalyze's Mode.
	 * 
	 *  returns true if bit 11 of mode is set.
	 *  
	 */

	@Override
	public boolean checkAccept(long mode) {
		// Bit 11 is 2048, so modes such as 2048 or 2049 are accepted. The int shift is widened to
		// long by the &.
		if (((1 << 11) & mode) > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * This method will modify input sentence.
	 * 
	 * @param analyzer : MultiAnalyzer instance.
	 * @param sentence : input sentence.
	 * 
	 * @return CustomAnalysisModifyData struct
	 */
	
	@Override
	public CustomAnalysisModifyData modifySentence(MultiAnalyzer analyzer, String sentence) {
		CustomAnalysisModifyData customInfo = new CustomAnalysisModifyData();

		String bertNeJson = null;
		try {
			// On a null reply the struct is returned without CONTENT, so modifyAnalysis takes its
			// no-merge branch.
			bertNeJson = getNerJsonFromBert(server, sentence);
			if (bertNeJson == null) {
				return customInfo;
			}
			// The raw service JSON is kept in CONTENT so that modifyAnalysis can merge it later.
			customInfo.customParams.put("CONTENT", bertNeJson);

			Analysis bertOutput = JsonUtil.JsonToTaggedObject(bertNeJson);

			StringBuilder buf = new StringBuilder();
			for (int i = 0; i < bertOutput.sentence.size(); i++) {
				// The sentence texts from the service are joined one per line to form the new
				// input.
				buf.append(bertOutput.sentence.get(i).text).append("\n");
			}

			customInfo.changedSentence = buf.toString();
		} catch (Exception e) {
			// After a failure, whatever was filled so far is returned. CONTENT may be set while
			// changedSentence is not.
			e.printStackTrace();
		}
		return customInfo;
	}
	
	//AnalysisModifier
	/**
	 * this method will modify the analysis result of immediate before modifySentence() result. NER / Word Matching / POS ... etc
	 * 
	  * @param analyzer : MultiAnalyzer instance.
	  * @param anal : analysis result.
	  * @param customParams : additional information(parameter) for preSentence
	  * @return Analysis.
	 */
	
	@Override
	public Analysis modifyAnalysis(MultiAnalyzer analyzer, Analysis anal, Map<String, String> customParams) {
		// Every path below returns ne offsets as character offsets. Only the merge path also
		// combines the two entity sets.
		String bertNeJson = customParams.get("CONTENT");
		
		Gson gson = new Gson();
		String jsonStr = gson.toJson(anal);
		
		TrieSearcher searcher = analyzer.getNeResourceManager().getMatcher();
		
		
		String mergedJson = jsonStr;

		if (bertNeJson != null) {
			try {
				mergedJson = getMergedJson(searcher, jsonStr, bertNeJson);

			} catch (Exception e) {
				e.printStackTrace();
				// mergedJson still holds the unmerged analysis here, because the merge assignment
				// never completed.
				mergedJson = morpIdxToCharIdx(mergedJson);
			}
		} else {
			mergedJson = morpIdxToCharIdx(mergedJson);
		}
		return gson.fromJson(mergedJson, Analysis.class);
	}
	
	private static String getNerJsonFromBert(String url, String document) throws Exception {
		Map<String, String> inputText = new HashMap<String, String>();
		inputText.put("sentence", document);

		String fromBert = doPost(url, inputText);
		return fromBert;
	}

	private static String doPost(String uri, Object paramVo) throws Exception {

		HttpPost httpPost = new HttpPost(uri);

		Gson gson = new Gson();
		String content = gson.toJson(paramVo);

		httpPost.addHeader("Content-Type", "application/json; charset=utf-8");

		StringEntity postingString = new StringEntity(content, StandardCharsets.UTF_8);

		httpPost.setEntity(postingString);

		CloseableHttpResponse response = null;

		try {
			response = client.execute(httpPost);
		} catch (IOException e) {
			e.printStackTrace();
		}

		HttpEntity entity = ((HttpResponse) response).getEntity();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		if (entity != null) {
			InputStream instream = null;
			try {
				instream = entity.getContent();
			} catch (UnsupportedOperationException | IOException e) {
				e.printStackTrace();
			}
			byte[] buf = new byte[1024];
			int len = 0;
			try {
				// Reads up to 1023 bytes per call. The body is decoded only once it is fully read,
				// so UTF-8 characters split across reads stay intact.
				while ((len = instream.read(buf, 0, buf.length - 1)) > -1) {
					bout.write(buf, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		byte[] body = bout.toByteArray();
		try {
			bout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			String resultText = new String(body, "UTF-8");
			return resultText;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	private static String getMergedJson(TrieSearcher searcher,String leaJson, String bertJson) {
		
		Analysis leaOutput = nerJsonParser(leaJson);
		Analysis bertOutput = nerJsonParser(bertJson);
		Analysis finalOutput = nerJsonParser(bertJson);

		// The result keeps the analyzer's text and sentences. Only each sentence's ne list is
		// replaced below.
		finalOutput.text = leaOutput.text;
		finalOutput.sentence = leaOutput.sentence;

		int sentenceSize = leaOutput.sentence.size();
		// Sentence i of the analyzer output is paired with sentence i of the service output, so
		// both need the same sentence count and order.
		for (int i = 0; i < sentenceSize; i++) {
			StringBuilder taggedText = new StringBuilder();

			// Build tagged_text of LEA output
			for (int j = 0; j < leaOutput.sentence.get(i).word.size(); j++) {
				taggedText.append(leaOutput.sentence.get(i).word.get(j).tagged_text);
				// ᴥ marks word ends, so the offset helpers can tell word boundaries from morpheme
				// boundaries.
				taggedText.append("ᴥ");
			}

			List<NamedEntity> leaNes = leaOutput.sentence.get(i).ne;
			List<NamedEntity> bertNes = bertOutput.sentence.get(i).ne;
			List<NamedEntity> modiLeaNes = new ArrayList<NamedEntity>();
			List<NamedEntity> removeDupNes = new ArrayList<NamedEntity>();

			int leaNeSize = leaNes.size();
			for (int j = 0; j < leaNeSize; j++) {
				NamedEntity currentNe = leaNes.get(j);
				NamedEntity modiNe = new NamedEntity();
				modiNe.tag = currentNe.tag;
				modiNe.text = currentNe.text;
				modiNe.id = currentNe.id;

				// sp and ep arrive as morpheme indexes and leave as character offsets.
				modiNe.sp = calCharSp(currentNe.sp, taggedText.toString()); // modify
				modiNe.ep = calCharEp(currentNe.ep, taggedText.toString()); // morp index
																			// to char index
				modiLeaNes.add(modiNe);
			}

			// remove duplicated NE in LEA and Bert and modify tag of entity
			removeDupNes = removeDupNes(modiLeaNes, bertNes , searcher);
			finalOutput.sentence.get(i).ne = removeDupNes;

		}
		// this json is matched char index format
		return new Gson().toJson(finalOutput);
	}

	private static Analysis nerJsonParser(String inputJson) {

		Analysis result = null;
		if (inputJson != null) {
			result = new Gson().fromJson(inputJson, Analysis.class);
		}

		return result;
	}

	/**
	 * Morphemes inside a word are counted back to back, and one extra char is counted per word
	 * boundary. The surface is the piece before the last '/'. For "cat/NNG s/XSNᴥon/JKBᴥ",
	 * morphemes 0, 1 and 2 start at 0, 3 and 5. Returns -1 past the last morpheme.
	 */
	private static int calCharSp(int sp, String oriText) {

		String[] words = oriText.split("ᴥ");
		int charSp = 0;
		int morphSp = 0;

		for (int i = 0; i < words.length; i++) {

			String[] morphs = words[i].split(" ");
			for (int j = 0; j < morphs.length; j++) {
				if (morphSp == sp) {
					return charSp;
				}
				charSp += morphs[j].substring(0, morphs[j].lastIndexOf('/')).length();
				morphSp++;
			}
			charSp++;
		}

		return -1;
	}

	/**
	 * Returns the inclusive last char of morpheme ep. In the same example, morphemes 0, 1 and 2
	 * end at 2, 3 and 6. Returns -1 past the last morpheme.
	 */
	private static int calCharEp(int ep, String oriText) {

		String[] words = oriText.split("ᴥ");
		int charEp = 0;
		int morphSp = 0;

		for (int i = 0; i < words.length; i++) {

			String[] morphs = words[i].split(" ");
			for (int j = 0; j < morphs.length; j++) {

				charEp += morphs[j].substring(0, morphs[j].lastIndexOf('/')).length();

				// ep-1 => sp-ep : character based index it use ep.
				if (morphSp == ep) {
					return charEp - 1;
				}

				morphSp++;
			}

			charEp++;
		}

		return -1;
	}
	
	/**
	 * this method merge two NER sets. the one is from LEA, other is from Bert-NER..
	 */

	private static List<NamedEntity> removeDupNes(List<NamedEntity> leaNes, List<NamedEntity> bertNes , TrieSearcher searcher) {

		List<NamedEntity> finalNesList = new ArrayList<NamedEntity>();
		Set<String> dupNes = new HashSet<String>();

		if (leaNes.size() == 0 && bertNes.size() != 0) {
			finalNesList = bertNes;
			return finalNesList;
		}
		if (leaNes.size() != 0 && bertNes.size() == 0) {
			finalNesList = leaNes;
			return finalNesList;
		}

		// For each analyzer entity, the first service entity overlapping it decides which of the
		// two is kept.
		for (int i = 0; i < leaNes.size(); i++) {
			NamedEntity preNe = leaNes.get(i);
			// Stays 0 (no overlap) when earlier entities have removed every service entity.
			int inInnerCase = 0;
			for (int j = 0; j < bertNes.size(); j++) {

				NamedEntity postNe = bertNes.get(j);
				inInnerCase = isInner(preNe.sp, preNe.ep, postNe.sp, postNe.ep);

				switch (inInnerCase) {
				case 1: // same sp, ep
					// Duplicates are tracked by toString() with its first five characters dropped.
					if (!dupNes.contains(postNe.toString().substring(5))) {
						// On identical spans the analyzer entity is kept only when tagged CP.
						// Otherwise the service entity is kept.
						if ("CP".equals(preNe.tag)) {
							finalNesList.add(preNe);
							dupNes.add(preNe.toString().substring(5));
						} else {
							finalNesList.add(postNe);
							dupNes.add(postNe.toString().substring(5));
						}
					}
					break;
				case 2: // post contains pre, sharing sp or ep
					if (!dupNes.contains(postNe.toString().substring(5))) {
						finalNesList.add(postNe);
						dupNes.add(postNe.toString().substring(5));
					}
					break;
				case 3: // pre contains post, sharing sp or ep
					if (!dupNes.contains(preNe.toString().substring(5))) {
						finalNesList.add(preNe);
						// The inner loop breaks right after this removal, so the shifted indexes
						// are never read. The removed entity is also kept out of the second pass.
						bertNes.remove(j);
						dupNes.add(preNe.toString().substring(5));
					}
					break;
				case 4: // presp > postsp, preep < postep
					if (!dupNes.contains(postNe.toString().substring(5))) {
						finalNesList.add(postNe);
						dupNes.add(postNe.toString().substring(5));
					}
					break;
				case 5: // presp < postsp, preep > postep
					if (!dupNes.contains(preNe.toString().substring(5))) {
						finalNesList.add(preNe);
						bertNes.remove(j);
						dupNes.add(preNe.toString().substring(5));
					}
					break;
				case 6: // partial overlap
					if (!dupNes.contains(postNe.toString().substring(5))) {
						finalNesList.add(postNe);
						dupNes.add(postNe.toString().substring(5));
					}
					break;
				default:
					break;
				}
				if (inInnerCase != 0)
					break;
			}
			// An analyzer entity that overlaps no service entity is kept as is.
			if (inInnerCase == 0 && !dupNes.contains(preNe.toString().substring(5))) {
				finalNesList.add(preNe);
				dupNes.add(preNe.toString().substring(5));
			}
		}

		// The second pass adds service entities that overlap no analyzer entity.
		for (int i = 0; i < bertNes.size(); i++) {
			NamedEntity preNe = bertNes.get(i);
			int inInnerCase = -1;
			for (int j = 0; j < leaNes.size(); j++) {
				NamedEntity postNe = leaNes.get(j);
				inInnerCase = isInner(postNe.sp, postNe.ep, preNe.sp, preNe.ep);

				if (inInnerCase != 0)
					break;
			}
			if (inInnerCase == 0 && !dupNes.contains(preNe.toString().substring(5))) {
				finalNesList.add(preNe);
				dupNes.add(preNe.toString().substring(5));
			}
		}

		// id modify
		for (int i = 0; i < finalNesList.size(); i++) {
			// Ids are renumbered 0..n-1 in list order.
			finalNesList.get(i).id = i;
		}
		
		// dictionary tag change

		for (int i = 0; i < finalNesList.size(); i++) {

			NamedEntity en = finalNesList.get(i);
			// When the dictionary matcher finds the entity text, the first match's value becomes
			// the tag.
			List<TrieSearcher.Result> resultlist = searcher.search(en.text);

			if (resultlist == null || resultlist.isEmpty())
				continue;
			String dicTag = resultlist.get(0).value;

			if (!en.tag.equals(dicTag)) {
				en.tag = dicTag;
			}
		}

		return finalNesList;
	}
	
	
	/**
	 * Result codes: 0 no overlap (spans that touch end to start count as none), 1 same span, 2
	 * post covers pre with a shared end, 3 pre covers post with a shared end, 4 post strictly
	 * covers pre, 5 pre strictly covers post, 6 partial overlap.
	 */
	private static int isInner(int preSp, int preEp, int postSp, int postEp) {

		// same case
		if (preSp == postSp) {
			if (preEp == postEp)
				return 1;
			else if (preEp > postEp)
				return 3;
			else if (preEp < postEp)
				return 2;
		} else if (preSp < postSp) {
			if (preEp == postEp)
				return 3;
			else if (preEp > postEp)
				return 5;
			else if (preEp < postEp) {
				if (postSp >= preEp)
					return 0;
				else
					return 6; // partial overlap presp < postsp, preep < postep
			}
		} else if (preSp > postSp) {
			if (preEp == postEp)
				return 2;
			else if (preEp > postEp) {
				if (preSp >= postEp)
					return 0;
				else
					return 6; // partial overlap presp > postsp, preep > postep
			} else if (preEp < postEp) {
				if (preSp >= postEp)
					return 0;
				else
					return 4; // presp > postsp, preep < postep
			}
		}

		return -1;
	}


/**
 * Converts every ne sp/ep to character offsets. The other sentence fields are shared with the
 * input, not copied.
 */
public static String morpIdxToCharIdx(String json) {
		
		Analysis nerOutput = nerJsonParser(json);
		Analysis modiOutput = new Analysis();
		modiOutput.text = nerOutput.text;
		
		List<Sentence> modiSents = new ArrayList<Sentence>();
		
		for (Sentence sent : nerOutput.sentence) {
			StringBuilder taggedText = new StringBuilder();
			for (int j = 0; j < sent.word.size(); j++) {
				taggedText.append(sent.word.get(j).tagged_text);
				taggedText.append("ᴥ");
			}
			Sentence modiSent = new Sentence();
			
			modiSent.id = sent.id;
			modiSent.morp = sent.morp;
			modiSent.text = sent.text;
			modiSent.word = sent.word;
			modiSent.dependency = sent.dependency;
			
			List<NamedEntity> modiNes = new ArrayList<NamedEntity>();
			for(NamedEntity ne : sent.ne) {
				NamedEntity modiNe = new NamedEntity();
				modiNe.tag = ne.tag;
				modiNe.text = ne.text;
				modiNe.id = ne.id;
				
				modiNe.sp = calCharSp(ne.sp, taggedText.toString());
				modiNe.ep = calCharEp(ne.ep, taggedText.toString());
				
				modiNes.add(modiNe);
			}
			
			modiSent.ne = modiNes;
			
			modiSents.add(modiSent);
		}
		
		modiOutput.sentence = modiSents;
		
		return new Gson().toJson(modiOutput);
	}
}
