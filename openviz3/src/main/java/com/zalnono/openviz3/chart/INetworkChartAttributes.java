/*
 * Exposes the template attribute sets for a network chart's image maps and labels.
 */
package com.zalnono.openviz3.chart;

public interface INetworkChartAttributes 
{
    ITemplateParserAttributes getImageMapAttributes();

    ITemplateParserAttributes getLabelAttributes();

}
