<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/driver">
<html>
<body>
<h1><xsl:value-of select="description"/></h1>
<table border="1">
<tr><th align="left">Driver</th><td><xsl:value-of select="internalName"/></td></tr>
<tr><th align="left">Driver package</th><td><xsl:value-of select="package"/></td></tr>
<tr><th align="left">Vendor</th><td><xsl:value-of select="vendor"/></td></tr>
<tr><th align="left">Device family</th><td><xsl:value-of select="family"/></td></tr>
<tr><th align="left">Models tested</th><td><xsl:value-of select="testedModels"/></td></tr>
<tr><th align="left">OS versions tested</th><td><xsl:value-of select="testedOSVersions"/></td></tr>
<tr><th align="left">Tier</th><td><xsl:value-of select="tier"/></td></tr>
</table>
<h2>Features</h2>
<table border="1">
<tr><th>Feature</th><th>Access</th></tr>
<xsl:for-each select="component">
<tr><td><xsl:value-of select="@name"/></td><td><xsl:for-each select="accessMethods/protocol"><xsl:value-of select="."/><xsl:text> </xsl:text></xsl:for-each></td></tr>
</xsl:for-each>
</table>
<h2>Release notes</h2>
<xsl:for-each select="releaseNote">
<h3><xsl:value-of select="title"/></h3>
<p><xsl:value-of select="body"/></p>
<p><xsl:value-of select="workaround"/></p>
</xsl:for-each>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
