/*
 * Drives both search screens through Robolectric. One is the home search screen, with hot-match
 * tags in a flexbox and a single result list; the other is the search screen, whose view pager
 * holds result pages from FragmentAdapter. Each test starts from a reset StandIn state and an
 * empty SearchHistoryManager. It types a word and fires the keyboard's search action, then waits
 * with StandIn.await until the answer reaches the views. Words searched are kept in history, which
 * a newly built search screen reads back.
 */
package com.velvera.live.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.flexbox.FlexboxLayout
import com.velvera.live.R
import com.velvera.live.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Search from the home bar; the search screen with its history and result tabs. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before
    fun reset() {
        StandIn.reset()
        // History outlives a screen, so it is cleared here; otherwise words searched in one test
        // would show in another's history list.
        SearchHistoryManager.clear()
    }

    /**
     * Sets the word and then sends the editor action that a keyboard's search key sends, which is
     * how both screens start a search.
     */
    private fun EditText.search(word: String) {
        setText(word)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun homeSearchListsOnlyTheRoomsThatHoldTheWordAndRefusesAnEmptyOne() {
        val screen = Robolectric.buildActivity(SearchHomeActivity::class.java).setup().get()
        val field = screen.findViewById<EditText>(R.id.etSearch)
        val list = screen.findViewById<RecyclerView>(R.id.searchList)
        // the hot tags come from the stand-in
        assertTrue(StandIn.await { screen.findViewById<FlexboxLayout>(R.id.flMark).childCount > 0 })

        field.search("")
        // The condition can never hold, so this call only gives an answer time to arrive; its
        // result is not checked.
        StandIn.await(1) { false }
        // After an empty word the tabs still show and the list stays gone, so no search ran.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.searchTabs).visibility)
        assertEquals(View.GONE, list.visibility)

        // The lowercase word is expected to find a room titled with "Comets", so matching ignores
        // case, while a room without the word stays out.
        field.search("comets")
        assertTrue(StandIn.await { list.visibility == View.VISIBLE && StandIn.texts(list).contains("Comets v Bears courtside") })
        assertFalse(StandIn.texts(list).contains("Stonegate v Westfield, live talk"))
    }

    @Test
    fun aHotTagFindsTheRoomsOfItsMatch() {
        val screen = Robolectric.buildActivity(SearchHomeActivity::class.java).setup().get()
        val tags = screen.findViewById<FlexboxLayout>(R.id.flMark)
        assertTrue(StandIn.await { tags.childCount > 0 })
        // the tags are the hot matches still to finish, "home v away"
        StandIn.row(tags, "Stonegate United v Westfield Wanderers").performClick()
        val list = screen.findViewById<RecyclerView>(R.id.searchList)
        assertTrue(StandIn.await { list.visibility == View.VISIBLE && StandIn.texts(list).contains("Stonegate v Westfield, live talk") })
        assertFalse(StandIn.texts(list).contains("Comets v Bears courtside"))
    }

    @Test
    fun searchScreenShowsMatchingAnchorsAndMatchesAndKeepsTheWord() {
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val field = screen.findViewById<EditText>(R.id.etSearch)
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        field.search("")
        assertNotEquals(View.VISIBLE, pager.visibility)

        field.search("Pixel")
        assertEquals(View.VISIBLE, pager.visibility)
        fun page(i: Int): RecyclerView {
            pager.currentItem = i
            StandIn.texts(pager)   // lays the pager out: it makes its pages then
            // A page's fragment has a view only once the pager has made it, hence the layout step
            // first. getItem's result is cast to Fragment to reach that view.
            return (pager.adapter as FragmentAdapter).getItem(i).let { (it as Fragment).requireView() }
                .findViewById(R.id.recycler_view)
        }
        // Page 1 of the pager holds anchors and page 3 holds matches, as the texts checked below
        // show.
        val anchors = page(1)
        assertTrue(StandIn.await { StandIn.texts(anchors).contains("Pixel Pete") })
        assertFalse(StandIn.texts(anchors).contains("Captain Mira"))
        // Each anchor row shows the fansNum label followed by its count, 310 for Pixel Pete.
        assertTrue(StandIn.texts(anchors).contains("${screen.getString(R.string.fansNum)} 310"))

        // the matches of "Pixel" (none) answered first: a late answer would replace the next word's
        assertTrue(StandIn.await { screen.searchResultViewModel.searchingMatch.value == false })
        field.search("Stonegate")
        val matches = page(3)
        assertTrue(StandIn.await { StandIn.texts(matches).contains("Stonegate United") })
        assertFalse(StandIn.texts(matches).contains("Silverlake Comets"))

        // a new search screen lists both words in its history
        val again = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val history = again.findViewById<RecyclerView>(R.id.rvSearchHistory)
        // The history list fills after the screen is set up, so it is awaited.
        assertTrue(StandIn.await { StandIn.texts(history).containsAll(listOf("Pixel", "Stonegate")) })
    }

    @Test
    fun anAnchorFollowedFromTheResultsIsStored() {
        // Logs in first, so the follow made below is recorded for a user.
        StandIn.login()
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.etSearch).search("Pixel")
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        // Same steps as page() in the test above: select page 1, lay the pager out, then take the
        // fragment's list.
        pager.currentItem = 1
        StandIn.texts(pager)
        val anchors = (pager.adapter as FragmentAdapter).getItem(1).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(StandIn.await { StandIn.texts(anchors).contains("Pixel Pete") })
        // The subscribe button inside Pixel Pete's row sends the follow.
        StandIn.row(anchors, "Pixel Pete").findViewById<View>(R.id.buttonSubscribe).performClick()
        // Pixel Pete is anchor 7004
        assertTrue(StandIn.await { "7004" in StandIn.state().getJSONObject("followHost").toString() })
    }
}
