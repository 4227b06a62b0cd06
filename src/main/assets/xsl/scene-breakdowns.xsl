<?xml version="1.0" encoding="UTF-8"?>
<!--
  The Scene Breakdown page of a play (ActivityScene, page -2): every act and scene with its
  location and the characters on stage. The app replaces {IS_POEM} and {IS_FULL_VERSION}; the
  <script> and the plays-settings <link> in the head are replaced by the app.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/">
    <html>
      <head>
        <meta name="viewport" content="width=device-width, initial-scale=1"/>
        <link href="css/plays.css" type="text/css" rel="stylesheet"/>
        <link href="css/plays-settings.css" type="text/css" rel="stylesheet"/>
        <script src="js/plays.js" type="text/javascript"></script>
      </head>
      <body>
        <div class="playtitle"><xsl:value-of select="/play/title"/></div>
        <div class="scenetitle">Scene Breakdown</div>
        <xsl:for-each select="/play/act">
          <div class="breakdown-act"><xsl:value-of select="acttitle"/></div>
          <xsl:for-each select="scene | prologue | epilogue">
            <div class="breakdown-scene">
              <span class="breakdown-title"><xsl:value-of select="scenetitle"/></span>
              <xsl:if test="normalize-space(scenelocation) != ''">
                <xsl:text>: </xsl:text><xsl:value-of select="scenelocation"/>
              </xsl:if>
              <xsl:if test="scenepersona">
                <div class="breakdown-personae">
                  <xsl:for-each select="scenepersona">
                    <xsl:value-of select="."/>
                    <xsl:if test="position() != last()">, </xsl:if>
                  </xsl:for-each>
                </div>
              </xsl:if>
            </div>
          </xsl:for-each>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
