<?xml version="1.0" encoding="UTF-8"?>
<!--
  A poem file (ActivityPoemScript): every <poem> of the file with its title, introduction,
  dedication and stanzas. Before the transform the app replaces {POEM_INTRO} ('all' shows each
  poem's <poemintro>), {DISABLE_INDENTATION} ('YES' drops the indent of lines with offset="2")
  and {IS_FULL_VERSION} (not used by this sheet).
  Page hooks: div#dv_poem_N holds line N, and its .linenumber span sits one box deeper
  (sendMePlayCurrentLine reads the line box as the number's grand-parent); glossary words are
  span#dict_id_ID calling word('text', ID). The <script> and the plays-settings <link> in the head
  are replaced by the app and must keep this exact form.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:variable name="intro" select="'{POEM_INTRO}'"/>
  <xsl:variable name="noIndent" select="'{DISABLE_INDENTATION}'"/>

  <xsl:template match="/">
    <html>
      <head>
        <meta name="viewport" content="width=device-width, initial-scale=1"/>
        <link href="css/plays-settings.css" type="text/css" rel="stylesheet"/>
        <style>
          body { margin: 12px; font-family: serif; background: #ffffff; color: #000000; }
          body[data-color-theme=night] { background: #000000; color: #ffffff; }
          body[data-color-theme=readable] { background: #f4ecd8; color: #5b4636; }
          body[data-color-theme=grey] { background: #4a4a4a; color: #e0e0e0; }
          .poemtitle { font-size: 1.3em; font-weight: bold; text-align: center; margin: 1em 0 0.5em; }
          .poemintro, .dedication, .latin { font-style: italic; margin: 0.5em 0; }
          .stanza { margin-bottom: 1em; }
          .poemline { white-space: nowrap; }
          .linenumber { display: inline-block; width: 2em; font-size: 0.7em; color: #888888; }
          body[data-show-line-numbers="false"] .linenumber { visibility: hidden; }
          .indent { padding-left: 1.5em; }
          body[data-highlight-glossary-words="true"] .dict { border-bottom: 1px dotted #b8860b; color: #8b5a00; }
        </style>
        <script src="js/plays.js" type="text/javascript"></script>
      </head>
      <body>
        <xsl:apply-templates select="//poem"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="poem">
    <div class="poem" id="poem_{position()}">
      <div class="poemtitle"><xsl:value-of select="title"/></div>
      <xsl:if test="$intro = 'all'">
        <xsl:for-each select="poemintro">
          <div class="poemintro"><xsl:apply-templates/></div>
        </xsl:for-each>
      </xsl:if>
      <xsl:apply-templates select="*[not(self::title or self::poemintro or self::poemdescription)]"/>
    </div>
  </xsl:template>

  <xsl:template match="dedication">
    <div class="dedication">
      <xsl:for-each select="line | dedauthor">
        <div><xsl:apply-templates/></div>
      </xsl:for-each>
    </div>
  </xsl:template>

  <xsl:template match="stanza | stanzasmall | quatrain | couplet">
    <div class="stanza"><xsl:apply-templates/></div>
  </xsl:template>

  <xsl:template match="line">
    <div id="dv_poem_{@number}">
      <xsl:attribute name="class">
        <xsl:text>poemline</xsl:text>
        <xsl:if test="@offset = '2' and $noIndent != 'YES'"> indent</xsl:if>
      </xsl:attribute>
      <span><span class="linenumber"><xsl:value-of select="@number"/></span></span>
      <xsl:apply-templates/>
    </div>
  </xsl:template>

  <xsl:template match="subtitle | stanzanum">
    <div class="poemtitle"><xsl:apply-templates/></div>
  </xsl:template>

  <xsl:template match="latin">
    <div class="latin"><xsl:apply-templates/></div>
  </xsl:template>

  <xsl:template match="dict">
    <span class="dict" id="dict_id_{@id}" onclick="word('{@word}', {@id})"><xsl:apply-templates/></span>
  </xsl:template>

  <xsl:template match="*">
    <xsl:apply-templates/>
  </xsl:template>
</xsl:stylesheet>
