package opennlp.tools.chunker;

/**
 * A chunk of SimpleChunker: the same span, type and value as the analyzers' common Chunk, read
 * through getters, plus the chunk's POS tag ("NC" or "NCU") that SimpleChunker sets on compounds.
 */
public class Chunk extends com.syrovia.tms3.languageanalyzer.common.Chunk {
	private String pos = null;

	public Chunk(int start, int end, String type, String value) {
		super(start, end, type, value);
	}

	public int getStart() { return start; }

	public int getEnd() { return end; }

	public String getValue() { return value; }

	public String getPOS() { return pos; }

	public void setPOS(String pos) { this.pos = pos; }
}
