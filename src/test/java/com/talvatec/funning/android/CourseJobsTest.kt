/*
 * Drives the app's course screens and radio page under Robolectric against in-process server
 * routes. Each course test seeds users, a group and courses through AppDriver and CourseRoutes,
 * then opens a screen through MomentKit. Because screens load asynchronously, each test waits with
 * waitUntil before checking views, started intents, MusicPlayer state and the play counts kept by
 * CourseRoutes. Course audio is registered with Robolectric's MediaPlayer shadow before any course
 * refers to it, so playback reports a duration without real media. The radio test instead hosts
 * RadioFragment in a bare FragmentActivity and checks only its fixed item counts.
 */
package com.talvatec.funning.android

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.talvatec.funning.android.AppDriver.visibleTexts
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.music.MusicPlayer
import com.talvatec.funning.android.ui.activity.group.GroupBusinessCardsActivity
import com.talvatec.funning.android.ui.activity.group.course.CourseDetailsActivity
import com.talvatec.funning.android.ui.fragment.DiscoverFragment
import com.talvatec.funning.android.ui.fragment.home.GroupClassFragment
import com.talvatec.funning.android.ui.fragment.home.RadioFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.server.CourseRoutes
import standin.server.MiscRoutes

/** Group courses (K1, K2) and the radio page (K3). */
@RunWith(FunTestRunner::class)
class CourseJobsTest {
    private val kit = MomentKit

    /** The audio file [key] as the device's media player would find it (Robolectric's MediaPlayer shadow). */
    private fun audio(key: String): Array<String> {
        // Registers a 180 000 ms duration with no preparation delay for the file's server URL. The
        // shadow MediaPlayer then treats that URL as playable, so this must run before the app
        // tries to play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MiscRoutes.fileUrl(key)), ShadowMediaPlayer.MediaInfo(180_000, 0))
        // Returns name, key and display duration. For "course/第一课.mp3" the name is "第一课", and
        // "03:00" matches the 180 000 ms registered above.
        return arrayOf(key.substringAfterLast('/').substringBefore('.'), key, "03:00")
    }

    /**
     * Whatever addCourse returns is used by the tests as the course id. Each lesson becomes the
     * audio "course/<lesson>.mp3". Scope is 0 unless the members-only test passes 1.
     */
    private fun course(group: String, owner: standin.server.Users.User, title: String, best: Boolean, scope: Int = 0,
                       lessons: List<String> = listOf("第一课", "第二课")) =
        CourseRoutes.addCourse(group, owner.userId, title, "$title 简介", "", "", scope, best, lessons.map { audio("course/$it.mp3") })

    /** K1: Discover › courses: the best courses on top, the others below; a tap opens the course. */
    @Test
    fun coursesPageWithBestCourses() {
        val owner = AppDriver.newUser("老师")
        val group = AppDriver.groupOf(owner, "英语角")
        course(group, owner, "听力精选", best = true)
        // Only the plain course's id is kept, because the best course is later checked by its
        // title in the started intent.
        val plain = course(group, owner, "语法入门", best = false)
        val main = kit.mainAs(AppDriver.newUser("小林"))
        kit.click(main, R.id.tvTabDiscover)
        // Gives the tab switch time to add DiscoverFragment before the fragment list is searched.
        AppDriver.idleFor(100)
        val discover = main.supportFragmentManager.fragments.first { it is DiscoverFragment }
        val classes = kit.child(discover, GroupClassFragment::class.java)
        val rv = classes.requireView().findViewById<RecyclerView>(R.id.rvList)
        // Waiting for the plain course's row means the course list response has been bound.
        waitUntil("courses") { kit.hasRow(rv, "语法入门") }
        // Row 0 of the outer list is expected to hold a nested list of best courses. Laying it out
        // creates its children so their texts can be read.
        val best = rv.getChildAt(0).findViewById<RecyclerView>(R.id.rvLeft)
        kit.layOut(best)
        // The first visible text of each best-course row is taken as its title.
        val bestTitles = (0 until best.childCount).map { visibleTexts(best.getChildAt(it))[0] }
        assertTrue(bestTitles.contains("听力精选"))
        assertFalse(bestTitles.contains("语法入门"))

        kit.row(rv, "语法入门").performClick()
        // nextStartedActivity consumes the intent, so the second call below sees only the
        // best-course tap.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(CourseDetailsActivity::class.java.name, opened.component!!.className)
        // Extras arrive inside the "bundle" Bundle, and the id must equal the one addCourse
        // returned.
        assertEquals(plain, opened.getBundleExtra("bundle")!!.getString("id"))

        best.getChildAt(bestTitles.indexOf("听力精选")).performClick()
        val fromBest = shadowOf(main).nextStartedActivity
        assertEquals(CourseDetailsActivity::class.java.name, fromBest.component!!.className)
        assertEquals("听力精选", fromBest.getBundleExtra("bundle")!!.getString("title"))
    }

    /** K2: course details: group, play count, the audio list plays through MusicPlayer, next and the list popup. */
    @Test
    fun courseDetailsPlaysItsAudioList() {
        val owner = AppDriver.newUser("老师")
        val group = AppDriver.groupOf(owner, "英语角")
        val id = course(group, owner, "口语精讲", best = true)
        kit.mainAs(owner)
        val details = kit.open(CourseDetailsActivity::class.java, "id" to id, "title" to "口语精讲")
        waitUntil("course loaded") { details.findViewById<TextView>(R.id.tvGroupName).text.toString() == "英语角" }
        // A single open counts exactly one play on the server, and the screen shows the same
        // count.
        assertEquals("1", details.findViewById<TextView>(R.id.tvBrowseNumber).text.toString())
        assertEquals(1, CourseRoutes.playCount(id))
        // Playback starts without any tap, beginning with the first lesson.
        waitUntil("playing") { MusicPlayer.INSTANCE.isPlaying() }
        assertEquals("第一课", MusicPlayer.INSTANCE.getPlayMusic()!!.name)
        // The playing URL must be the same URL registered with the media shadow in audio().
        assertTrue(MiscRoutes.fileUrl("course/第一课.mp3") == MusicPlayer.INSTANCE.getPlayMusic()!!.musicUrl)
        // "03:00" is the 180 000 ms shadow duration formatted as minutes and seconds.
        assertEquals("03:00", details.findViewById<TextView>(R.id.tvTimeEnd).text.toString())

        kit.click(details, R.id.ivPlayNext)
        waitUntil("second lesson") { MusicPlayer.INSTANCE.isPlaying() && MusicPlayer.INSTANCE.getPlayMusic()!!.name == "第二课" }
        assertTrue(visibleTexts(details.window.decorView).contains("第二课"))

        // ivPlay toggles, so clicking it while audio plays pauses it.
        kit.click(details, R.id.ivPlay)
        assertTrue(MusicPlayer.INSTANCE.isPausing())

        kit.click(details, R.id.ivPlayList)
        val list = kit.popup().findViewById<RecyclerView>(R.id.rvList)
        kit.layOut(list)
        // The popup lists lessons in course order, one row per lesson.
        assertEquals(listOf("第一课", "第二课"), (0 until list.childCount).map { visibleTexts(list.getChildAt(it))[0] })
        list.getChildAt(0).performClick()
        waitUntil("first lesson again") { MusicPlayer.INSTANCE.isPlaying() && MusicPlayer.INSTANCE.getPlayMusic()!!.name == "第一课" }

        kit.click(details, R.id.llGroup)
        // Tapping the group row opens the group's business cards screen.
        assertEquals(GroupBusinessCardsActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
    }

    /** K2 rules: a members-only course is refused to others, nothing plays and its count stays. */
    @Test
    fun membersOnlyCourseRefusedToOthers() {
        val owner = AppDriver.newUser("老师")
        val group = AppDriver.groupOf(owner, "英语角")
        // Scope 1 makes the course members-only, and the viewer below is a new user outside the
        // group.
        val id = course(group, owner, "会员课", best = false, scope = 1, lessons = listOf("会员第一课"))
        kit.mainAs(AppDriver.newUser("路人"))
        val details = kit.open(CourseDetailsActivity::class.java, "id" to id, "title" to "会员课")
        // The refusal is accepted whether it appears as a toast or as a tip.
        waitUntil("refused") { kit.toast()?.contains("only members") == true || kit.tip()?.contains("only members") == true }
        // Extra idle time lets any late playback or count request happen before the negative
        // checks.
        AppDriver.idleFor(300)
        assertTrue(MusicPlayer.INSTANCE.getMusicList().none { it.name == "会员第一课" })
        // The group name stays empty because the course details never loaded.
        assertEquals("", details.findViewById<TextView>(R.id.tvGroupName).text.toString())
        assertEquals(0, CourseRoutes.playCount(id))
    }

    /** K3: the radio page shows its fixed sample: a row of hosts and nine radio tiles (no backend). */
    @Test
    fun radioPageOpens() {
        // A bare FragmentActivity host is enough, since only the fragment's own sample lists are
        // checked.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val radio = RadioFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, radio).commitNow()
        val users = radio.requireView().findViewById<RecyclerView>(R.id.rvRadioUserList)
        val tiles = radio.requireView().findViewById<RecyclerView>(R.id.rvRadioList)
        // Seven host rows and nine tiles are the fixed sample sizes.
        assertEquals(7, users.adapter!!.itemCount)
        assertEquals(9, tiles.adapter!!.itemCount)
        // Laying out the tiles creates child views, so the first tile's image container can be
        // inspected.
        kit.layOut(tiles)
        assertTrue(tiles.childCount > 0)
        assertEquals(View.VISIBLE, tiles.getChildAt(0).findViewById<View>(R.id.rlImgContainer).visibility)
    }
}
