/*
 * Holds one morpheme's surface text, part-of-speech tag and id, with a test that keeps it from
 * beginning or ending a span when it is tagged NP or its text starts with '.', '-', '[', ']' or
 * '%'.
 */
package com.syrovia.tms3.languageanalyzer.common;

/**
 * 형태소 단위의 Element
 */
public class MorphemeElement
{

  public String Lexicon = "";
  public String Pos = "";
  public int Tid = -1;

  public MorphemeElement(MorphemeElement elem)
  {
    this.Lexicon = elem.Lexicon;
    this.Pos = elem.Pos;
    this.Tid = elem.Tid;
  }

  /**
   * Null arguments keep the empty-string defaults, so this constructor never leaves Lexicon or Pos
   * null; only the lexicon is trimmed.
   */
  public MorphemeElement(String strLexicon, String strPos, int iTid)
  {
    if( strLexicon != null )
    {
      this.Lexicon = strLexicon.trim();
    }
    if( strPos != null )
    {
      this.Pos = strPos;
    }
    this.Tid = iTid;
  }

  public boolean POSCheck(String pos)
  {
    return Pos.equals(pos);
  }

  @Override
  public String toString()
  {
    return Lexicon;
  }

  public boolean isStart()
  {
    if( Pos.equals("NP") )
    {
      return false;
    }
    if( Lexicon.length() > 0 )
    {
      char ch = Lexicon.charAt(0);
      if( ch == '.' || ch == '-' || ch == '[' || ch == ']' || ch == '%' )
      {
        return false;
      }

    }
    return true;
  }

  public boolean isEnd()
  {
    return isStart();
  }
}
