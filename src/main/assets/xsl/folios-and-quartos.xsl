<?xml version="1.0" encoding="UTF-8"?>
<!--
  A whole First Folio / Quarto edition in its original spelling: a play (folio page of
  ActivityScene), the sonnets quarto ({IS_SONNETS} = YES, ActivitySonnet) or a poem edition
  (ActivityPoemScript). The app replaces {IS_SONNETS}, {DEVICE} and, for the sonnets,
  {IS_FULL_VERSION}; the <script> and the plays-settings <link> in the head are replaced by the app.
  Page hooks as in plays.xsl and sonnets.xsl; persona rules are pushed by SHPersonHighlight.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:variable name="sonnets" select="'{IS_SONNETS}'"/>

  <xsl:template match="/">
    <html>
      <head>
        <meta name="viewport" content="width=device-width, initial-scale=1"/>
        <link href="css/plays.css" type="text/css" rel="stylesheet"/>
        <link href="css/plays-settings.css" type="text/css" rel="stylesheet"/>
        <script src="js/plays.js" type="text/javascript"></script>
      </head>
      <body class="folio">
        <xsl:choose>
          <xsl:when test="$sonnets = 'YES'">
            <xsl:for-each select="//sonnet">
              <xsl:variable name="num" select="normalize-space(sonnetnum)"/>
              <div class="sonnet" id="dv_sonnet_{$num}">
                <div class="sonnetnum sonnetnumquarto"><xsl:value-of select="$num"/></div>
                <xsl:for-each select=".//line">
                  <div class="sonnetline" id="dv_sonnetline_{$num}_{@number}">
                    <span class="linenumber"><xsl:value-of select="@number"/></span>
                    <xsl:apply-templates/>
                  </div>
                </xsl:for-each>
              </div>
            </xsl:for-each>
          </xsl:when>
          <xsl:otherwise>
            <div class="playtitle"><xsl:value-of select="(//title)[1]"/></div>
            <xsl:apply-templates select="/*/*[not(self::title or self::pubdate)]"/>
          </xsl:otherwise>
        </xsl:choose>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="personae">
    <div class="scenetitle">The Actors Names</div>
    <xsl:for-each select="persona">
      <div class="persona"><xsl:value-of select="persname[1]"/></div>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="act">
    <div class="breakdown-act"><xsl:value-of select="acttitle"/></div>
    <xsl:apply-templates select="*[not(self::acttitle)]"/>
  </xsl:template>

  <xsl:template match="scene | prologue | epilogue">
    <div class="scenetitle"><xsl:value-of select="scenetitle"/></div>
    <xsl:apply-templates select="speech | stagedir | dir"/>
  </xsl:template>

  <xsl:template match="stagedir | dir">
    <div class="stagedir indent"><xsl:apply-templates/></div>
  </xsl:template>

  <xsl:template match="speech">
    <div class="tbody speech" data-characterid="char-{@persona}">
      <div class="tr">
        <div class="td"></div>
        <div class="td speaker"><xsl:value-of select="speaker"/></div>
      </div>
      <xsl:for-each select="line">
        <div class="tr" id="dv_line_{@number}">
          <div class="td"><span class="linenumber"><xsl:value-of select="@number"/></span></div>
          <div class="td"><xsl:apply-templates/></div>
        </div>
      </xsl:for-each>
    </div>
  </xsl:template>

  <!-- a poem edition: stanzas of lines -->
  <xsl:template match="line">
    <div class="poemline" id="dv_poem_{@number}">
      <span class="linenumber"><xsl:value-of select="@number"/></span>
      <xsl:apply-templates/>
    </div>
  </xsl:template>

  <xsl:template match="stanza | poem | poembody">
    <div class="stanza"><xsl:apply-templates select="*"/></div>
  </xsl:template>

  <xsl:template match="dict">
    <span class="dict" id="dict_id_{@id}" onclick="word('{@word}', {@id})"><xsl:apply-templates/></span>
  </xsl:template>

  <xsl:template match="lb">
    <br/>
  </xsl:template>

  <xsl:template match="*">
    <xsl:apply-templates/>
  </xsl:template>
</xsl:stylesheet>
