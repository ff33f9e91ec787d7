/*
 * Tag handler for Html that renders list items as lines starting with a newline and a tab. Items
 * in an ol are numbered "1. ", "2. " and so on; items in a ul are not. Its state lives in three
 * fields and carries over between calls.
 */
package app.post.data;

import android.text.Editable;
import android.text.Html;

import app.text.StringHelper;
import app.util.StringUtils;

import org.xml.sax.XMLReader;

/**
 * 为了使<li>打印出来能够保持有序和无序
 *
 */
public class ListTagHandler implements Html.TagHandler {
    /**
     * The opening flag is ignored. This field flips on each li call instead, so only every other
     * call, the opening one, writes output.
     */
    public boolean firstItem = true; // 在li的开始标签与结束标签之间切换

    public String listType = null; // 列表类型
    public int itemIndex = 1; // 有序列表的条目号

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        if (StringUtils.isEmptyString(tag))
            return;

        // The last ul or ol tag seen, opening or closing, sets the type. itemIndex is never reset,
        // so numbering continues across lists.
        if (tag.equals("ul")) {
            listType = "ul";
        } else if (tag.equals("ol")) {
            listType = "ol";
        }

        // An li seen before any list tag is ignored.
        if (listType == null) {
            return;
        }
        if (tag.equals("li")) {
            if (listType.equals("ul")) { // ul
                if (firstItem) {
                    output.append("\n\t");
                    firstItem = false;
                } else {
                    firstItem = true;
                }
            } else {
                if (firstItem) {
                    // For the first item this appends "\n\t1. " and moves the index to 2.
                    output.append(StringHelper.newBuilderFromString("\n\t").append(itemIndex).append(". ").toString());
                    firstItem = false;
                    itemIndex++;
                } else {
                    firstItem = true;
                }
            }
        }
    }
}
