/*
 * Checks that the plug-in's files, edited settings and bans survive a stop and a start in the same
 * plugins folder.
 */
package de.ax.quizpromote

import java.io.File

import org.junit.Assert._
import org.junit.Test

class StartStopTest extends ServerFixture {

  @Test def firstStartUnpacksAndLoadsDefaultsALaterStartKeepsEdits(): Unit = {
    start()
    assertTrue(new File(pluginsFolder, "QuizPromote/banList.yml").exists)
    assertEquals("start quiz", Config.config.startCommand)
    assertEquals("Question", Loc("Question"))
    assertTrue(say("bob@world: start quiz").contains("Question #1"))
    server.stop()

    // Edited between runs, so the second start must read the file rather than lay down defaults.
    editConfig("startCommand: start quiz", "startCommand: let me in")
    start()
    assertEquals("let me in", Config.config.startCommand)
  }

  @Test def bansWrittenAtStopAreReadAtTheNextStart(): Unit = {
    start()
    // carol is banned with no world while standing in world_nether, so her ban lands there only.
    say("/quizpromote ban bob world", "carol@world_nether: hi", "/quizpromote ban carol")
    val due = banTime("bob", "world")
    server.stop()
    start()
    assertEquals(due, banTime("bob", "world"))
    assertTrue(banTime("carol", "world_nether").isDefined)
    assertEquals(None, banTime("carol", "world"))
  }
}
