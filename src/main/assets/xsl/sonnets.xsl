<?xml version="1.0" encoding="UTF-8"?>
<!--
  One page of sonnets (ActivitySonnet). Before the transform the app replaces
  {SONNET_FROM} and {SONNET_TO} (1-based positions of the <sonnet> elements, inclusive),
  {IS_FULL_VERSION} (unused here) and {DISABLE_INDENTATION} (YES: couplets not indented).
  Page hooks: #dv_sonnet_N and .sonnetnum / .sonnetnumtd / .sonnetnumfirst (sonnet numbers),
  div#dv_sonnetline_N_L and .linenumber (lines), #dict_id_ID with word('text', ID) (glossary).
  The <script> and <link> in the head are replaced by the app and must keep this exact form.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:variable name="from" select="{SONNET_FROM}"/>
  <xsl:variable name="to" select="{SONNET_TO}"/>
  <xsl:variable name="noIndent" select="'{DISABLE_INDENTATION}'"/>

  <xsl:template match="/">
    <html>
      <head>
        <meta name="viewport" content="width=device-width, initial-scale=1"/>
        <link href="css/plays.css" type="text/css" rel="stylesheet"/>
        <link href="css/plays-settings.css" type="text/css" rel="stylesheet"/>
        <style>
          .sonnet { margin-bottom: 1.5em; }
          .sonnetnum { font-weight: bold; text-align: center; margin: 0.8em 0 0.4em; }
          .sonnetline { white-space: nowrap; }
          .linenumber { display: inline-block; width: 2.5em; }
          .dropcap { font-size: 1.4em; font-weight: bold; }
        </style>
        <script src="js/plays.js" type="text/javascript"></script>
      </head>
      <body>
        <xsl:for-each select="//sonnet[position() &gt;= $from and position() &lt;= $to]">
          <xsl:variable name="num" select="normalize-space(sonnetnum)"/>
          <div class="sonnet" id="dv_sonnet_{$num}">
            <div>
              <xsl:attribute name="class">
                <xsl:text>sonnetnum sonnetnumtd</xsl:text>
                <xsl:if test="position() = 1"> sonnetnumfirst</xsl:if>
              </xsl:attribute>
              <xsl:value-of select="$num"/>
            </div>
            <xsl:for-each select=".//line">
              <div class="sonnetline" id="dv_sonnetline_{$num}_{@number}">
                <xsl:if test="parent::couplet and $noIndent != 'YES'">
                  <xsl:attribute name="class">sonnetline indent</xsl:attribute>
                </xsl:if>
                <span class="linenumber"><xsl:value-of select="@number"/></span>
                <xsl:apply-templates/>
              </div>
            </xsl:for-each>
          </div>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="dropcap">
    <span class="dropcap"><xsl:value-of select="."/></span>
  </xsl:template>

  <xsl:template match="dict">
    <span class="dict" id="dict_id_{@id}" onclick="word('{@word}', {@id})"><xsl:apply-templates/></span>
  </xsl:template>
</xsl:stylesheet>
