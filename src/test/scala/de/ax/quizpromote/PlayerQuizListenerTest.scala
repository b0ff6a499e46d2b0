/*
 * Drives the quiz through typed chat lines: passing, a wrong answer, a timeout and an expired ban.
 */
package de.ax.quizpromote

import org.junit.Assert._
import org.junit.Test

class PlayerQuizListenerTest extends ServerFixture {
  start()

  @Test def passingPromotesInTheWorldAndInAll(): Unit = {
    val first = say("bob@world: start quiz")
    assertTrue(first.contains("[to bob] Question #1"))
    // The start message is not echoed to public chat, so it was cancelled.
    assertFalse(first.contains("<bob>"))
    assertTrue(say("bob@world: " + rightAnswer("bob")).contains("Question #2"))
    val out = say("bob@world: " + rightAnswer("bob"))
    assertTrue(out.contains("pex user bob group add member world\n"))
    assertTrue(out.contains("pex user bob group add citizen\n"))
    assertTrue(out.contains("You passed"))
    assertEquals(None, quiz("bob"))
    assertEquals("<bob> hi\n", say("bob@world: hi"))
  }

  @Test def aWrongAnswerBansInThatWorldOnly(): Unit = {
    say("bob@world: start quiz")
    // If the right answer is "A" this sends "b", else "a"; either way it differs from the right
    // answer.
    val wrong = if (rightAnswer("bob") == "A") "b" else "a"
    assertTrue(say("bob@world: " + wrong).contains("Falsche Antwort"))
    assertTrue(banTime("bob", "world").exists(_ > System.currentTimeMillis))
    assertEquals(None, quiz("bob"))
    // The ban holds per world: a restart in world is refused, but the same player starts again in
    // world_nether.
    assertTrue(say("bob@world: start quiz").contains("for another"))
    assertEquals(None, quiz("bob"))
    assertTrue(say("bob@world_nether: start quiz").contains("Question #1"))
  }

  @Test def runningOutOfTimeBans(): Unit = {
    // Cuts the time limit to 200 ms and reloads, so the one-second sleep outlasts the quiz.
    editConfig("maxTime: 2 minutes", "maxTime: 200 ms")
    say("/quizpromote reload", "bob@world: start quiz")
    Thread.sleep(1000)
    assertEquals(None, quiz("bob"))
    assertTrue(banTime("bob", "world").isDefined)
  }

  @Test def anExpiredBanIsLiftedAndTheQuizStarts(): Unit = {
    main.banned("world") = scala.collection.mutable.HashMap("bob" -> (System.currentTimeMillis - 1))
    assertTrue(say("bob@world: start quiz").contains("Question #1"))
    assertEquals(None, banTime("bob", "world"))
  }
}
