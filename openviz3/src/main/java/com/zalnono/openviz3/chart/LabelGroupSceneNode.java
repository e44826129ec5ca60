/*
 * A group scene node that hands all its image-map template work to one private TemplateAttributes
 * instance, which is bound to the node's own attribute list under the names "imageMapTemplate" and
 * "imageMapNullString". Currency and number formats and keywords are loaded onto that instance.
 * getImageMapString then asks it for the text of one cell at a given level, using the supplied
 * label arrays. The same instance is also returned by getImageMapTemplateAttributes, so outside
 * callers configure the very object this node reads from.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;

class LabelGroupSceneNode extends GroupSceneNode implements ILabelGroupSceneNode
{
    ImageMapTemplateAttributes imageMapTemplateAttributes;

    public LabelGroupSceneNode()
    {
        // Built from getAttributeList(), so the template attributes are stored in this node's
        // attribute list rather than in a separate one.
        imageMapTemplateAttributes = new ImageMapTemplateAttributes(getAttributeList());
    }

    protected void initTemplate()
    {
        imageMapTemplateAttributes.initTemplate();
    }

    protected void setCurrencyFormat(CurrencyFormat currencyFormat)
    {
        imageMapTemplateAttributes.setCurrencyFormat(currencyFormat);
    }

    protected void setNumberFormat(NumberFormat numberFormat)
    {
        imageMapTemplateAttributes.setNumberFormat(numberFormat);
    }

    protected void loadKeywords(String[] keywords, int[] tokenTypes)
    {
        imageMapTemplateAttributes.loadKeywords(keywords, tokenTypes);
    }

    protected void loadKeyword(String keyword, int tokenType)
    {
        imageMapTemplateAttributes.loadKeyword(keyword, tokenType);
    }

    /**
     * The text comes from the holder's getString for this level and cell index, with labels as the
     * data it draws from.
     */
    protected String getImageMapString(int level, int cellIndex, IDataArrayCollection labels)
    {
        return imageMapTemplateAttributes.getString(level, cellIndex, labels);
    }

    protected boolean hasImageMapTemplate()
    {
        return imageMapTemplateAttributes.hasTemplate();
    }

    @Override
    public ITemplateParserAttributes getImageMapTemplateAttributes()
    {
        return imageMapTemplateAttributes;
    }

    /**
     * Only fixes the two attribute names; all parsing and expansion behaviour is inherited from
     * TemplateAttributes.
     */
    private static class ImageMapTemplateAttributes extends TemplateAttributes
    {
        public ImageMapTemplateAttributes(AttributeList attrList)
        {
            super("imageMapTemplate", "imageMapNullString", attrList);
        }
    }
}
