/*
 * Handles the renamed list tags from fromHtml. A stack holds one writer per open list. Opening an
 * item drops a zero-width marker span at the text end; closing it replaces that marker with a
 * BulletMarginSpan covering the item's text. Tags must arrive properly nested, since item tags act
 * on the writer on top of the stack.
 */
package app.consent.text

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import org.xml.sax.XMLReader
import java.util.Stack

class ListTagHandler : Html.TagHandler {

    /**
     * The top is the innermost open list; peek throws EmptyStackException if an item tag arrives
     * with no list open.
     */
    private val listStack = Stack<ListItemWriter>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag) {
            "ordered" -> if (opening) listStack.push(OrderedListWriter()) else listStack.pop()
            "unordered" -> if (opening) listStack.push(UnorderedListWriter()) else listStack.pop()
            "listitem" -> if (opening) listStack.peek().appendMarker(output) else listStack.peek()
                .applyMargin(output, if (listStack.size != 1) listStack.size - 1 else 1)
        }
    }

    companion object {
        private fun ensureTrailingNewline(editable: Editable) {
            // Puts each item on its own line; empty text is left alone, so a list at the very
            // start adds no blank line.
            if (editable.isNotEmpty() && editable.last() != '\n') {
                editable.append("\n")
            }
        }
    }

    interface ListItemWriter {
        fun appendMarker(text: Editable)
        fun applyMargin(text: Editable, level: Int)
    }

    class OrderedListWriter : ListItemWriter {

        /**
         * Each opened ordered list gets a fresh writer, so numbering restarts at 1 per list,
         * nested ones included.
         */
        private var counter = 1

        override fun appendMarker(text: Editable) {
            ensureTrailingNewline(text)
            val item = OrderedItemSpan(counter)
            // A zero-length SPAN_MARK_MARK stays at the item's start while the item text is
            // appended after it.
            text.setSpan(item, text.length, text.length, Spanned.SPAN_MARK_MARK)
            counter++
        }

        override fun applyMargin(text: Editable, level: Int) {
            ensureTrailingNewline(text)
            // Takes the last remaining mark, which belongs to the innermost open item; the mark is
            // removed once handled, so closed items are not picked again.
            text.getSpans(0, text.length, OrderedItemSpan::class.java).let {
                it.lastOrNull()?.let {
                    val bullet =
                        BulletMarginSpan(50, 0, "${it.index}.")
                    val start = text.getSpanStart(it)
                    text.removeSpan(it)
                    // An item with no text leaves start at the end, so no span is set and no
                    // number drawn.
                    if (start != text.length) {
                        text.setSpan(bullet, start, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
    }

    class UnorderedListWriter : ListItemWriter {

        override fun appendMarker(text: Editable) {
            ensureTrailingNewline(text)
            // Uses a different marker type than the ordered writer, so each writer's lastOrNull
            // only sees its own items' marks.
            val item = OrderedListMarker()
            text.setSpan(item, text.length, text.length, Spanned.SPAN_MARK_MARK)
        }

        override fun applyMargin(text: Editable, level: Int) {
            ensureTrailingNewline(text)
            text.getSpans(0, text.length, OrderedListMarker::class.java).let {
                it.lastOrNull()?.let {
                    // The bullet is drawn at x 0 with a 50-pixel margin whatever the nesting
                    // depth.
                    val bullet = BulletMarginSpan(50, 0, "\u2022")
                    val start = text.getSpanStart(it)
                    text.removeSpan(it)
                    if (start != text.length) {
                        text.setSpan(bullet, start, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
    }
}
