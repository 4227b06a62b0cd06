<?xml version="1.0" encoding="UTF-8"?>
<!--
  One page of a play (ActivityScene): the Dramatis Personae ({SHOW_PERSONAE} = YES) or the
  scene {SCENE_ID} of the act {ACT_ID} (titles as in <acttitle> and <scenetitle>).
  The app replaces the {...} placeholders as plain text before the transform; {SHOW_FULL_NAME}
  stays literal when full names are off. The <script> and the plays-settings <link> in the head
  are replaced by the app and must keep this exact form.
  Page hooks: speeches are .tbody.speech[data-characterid="char-ID"] of .tr rows (the first the
  speaker) with .td cells (the second the text); line rows are div#dv_line_N holding
  span.linenumber; glossary words are #dict_id_ID calling word('text', ID).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:variable name="act" select="'{ACT_ID}'"/>
  <xsl:variable name="scene" select="'{SCENE_ID}'"/>
  <xsl:variable name="showName" select="'{SHOW_NAME}'"/>
  <xsl:variable name="fullName" select="'{SHOW_FULL_NAME}'"/>
  <xsl:variable name="showPersonae" select="'{SHOW_PERSONAE}'"/>
  <xsl:variable name="prologue" select="'{SHOW_PROLOGUE}'"/>
  <xsl:variable name="epilogue" select="'{SHOW_EPILOGUE}'"/>
  <xsl:variable name="noIndent" select="'{DISABLE_INDENTATION}'"/>

  <xsl:template match="/">
    <html>
      <head>
        <meta name="viewport" content="width=device-width, initial-scale=1"/>
        <link href="css/plays.css" type="text/css" rel="stylesheet"/>
        <link href="css/plays-settings.css" type="text/css" rel="stylesheet"/>
        <script src="js/plays.js" type="text/javascript"></script>
      </head>
      <body>
        <xsl:choose>
          <xsl:when test="$showPersonae = 'YES'">
            <xsl:call-template name="personae"/>
          </xsl:when>
          <xsl:otherwise>
            <xsl:apply-templates select="(/play/act[normalize-space(acttitle) = $act]/*[normalize-space(scenetitle) = $scene]
                | /play/*[$act = ''][normalize-space(scenetitle) = $scene])[1]"/>
          </xsl:otherwise>
        </xsl:choose>
      </body>
    </html>
  </xsl:template>

  <xsl:template name="personae">
    <div class="playtitle"><xsl:value-of select="/play/title"/></div>
    <div class="scenetitle">Dramatis Personae</div>
    <xsl:for-each select="/play/personae/persona">
      <div class="persona" id="persona_{@id}">
        <span class="persname"><xsl:value-of select="persname[1]"/></span>
        <xsl:if test="normalize-space(persdescription) != ''">
          <span class="persdescription">, <xsl:apply-templates select="persdescription"/></span>
        </xsl:if>
      </div>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="scene | prologue | epilogue">
    <xsl:if test="$showName = 'YES'">
      <div class="scenetitle">
        <xsl:if test="$prologue != 'YES' and $epilogue != 'YES' and $act != ''">
          <xsl:value-of select="$act"/><xsl:text>, </xsl:text>
        </xsl:if>
        <xsl:value-of select="scenetitle"/>
      </div>
    </xsl:if>
    <xsl:if test="normalize-space(scenelocation) != ''">
      <div class="scenelocation"><xsl:value-of select="scenelocation"/></div>
    </xsl:if>
    <xsl:apply-templates select="speech | stagedir | dir"/>
  </xsl:template>

  <xsl:template match="stagedir | scene/dir | prologue/dir | epilogue/dir">
    <div class="stagedir">
      <xsl:if test="$noIndent != 'YES'"><xsl:attribute name="class">stagedir indent</xsl:attribute></xsl:if>
      <xsl:apply-templates/>
    </div>
  </xsl:template>

  <xsl:template match="speech">
    <xsl:variable name="id" select="@persona"/>
    <div class="tbody speech" data-characterid="char-{$id}">
      <div class="tr">
        <div class="td"></div>
        <div class="td speaker">
          <xsl:choose>
            <xsl:when test="$fullName = 'YES' and /play/personae/persona[@id = $id]">
              <xsl:value-of select="/play/personae/persona[@id = $id]/persname[1]"/>
            </xsl:when>
            <xsl:otherwise><xsl:value-of select="speaker"/></xsl:otherwise>
          </xsl:choose>
        </div>
      </div>
      <xsl:apply-templates select="line | dir | stagedir"/>
    </div>
  </xsl:template>

  <xsl:template match="speech/line">
    <div class="tr" id="dv_line_{@number}">
      <div class="td"><span class="linenumber"><xsl:value-of select="@number"/></span></div>
      <div class="td"><xsl:apply-templates/></div>
    </div>
  </xsl:template>

  <xsl:template match="speech/dir | speech/stagedir">
    <div class="tr">
      <div class="td"></div>
      <div class="td dir"><xsl:apply-templates/></div>
    </div>
  </xsl:template>

  <xsl:template match="dict">
    <span class="dict" id="dict_id_{@id}" onclick="word('{@word}', {@id})"><xsl:apply-templates/></span>
  </xsl:template>

  <xsl:template match="persnameref">
    <i><xsl:apply-templates/></i>
  </xsl:template>

  <xsl:template match="lb">
    <br/>
  </xsl:template>
</xsl:stylesheet>
