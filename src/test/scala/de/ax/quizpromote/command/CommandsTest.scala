/*
 * Exercises each /quizpromote subcommand from the console against ban and group state. JUnit makes
 * a new instance per test, so the constructor's start() gives each test its own server and
 * temporary folder. The hello line places bob in world_nether first.
 */
package de.ax.quizpromote.command

import de.ax.quizpromote.{Config, ServerFixture}
import org.junit.Assert._
import org.junit.Test

class CommandsTest extends ServerFixture {
  start()
  say("bob@world_nether: hello")

  /**
   * Ban state in world and then world_nether, e.g. List(false, true) for a ban in world_nether
   * only.
   */
  def bannedIn(player: String): List[Boolean] = List("world", "world_nether").map(banTime(player, _).isDefined)

  @Test def banInTheNamedWorldElseThePlayersElseEveryWorld(): Unit = {
    say("/quizpromote ban bob", "/quizpromote ban carol world_nether", "/quizpromote ban dave")
    // bob got no world argument and is online in world_nether, so only that world; dave was never
    // seen, so both.
    assertEquals(List(false, true), bannedIn("bob"))
    assertEquals(List(false, true), bannedIn("carol"))
    assertEquals(List(true, true), bannedIn("dave"))
  }

  @Test def unbanInTheNamedWorldElseEveryWorld(): Unit = {
    say("/quizpromote ban dave", "/quizpromote unban dave world")
    assertEquals(List(false, true), bannedIn("dave"))
    say("/quizpromote unban dave")
    assertEquals(List(false, false), bannedIn("dave"))
  }

  @Test def promoteGivesTheWorldsAndTheAllGroups(): Unit = {
    val out = say("/quizpromote promote bob world")
    assertTrue(out.contains("pex user bob group add member world\n"))
    assertTrue(out.contains("pex user bob group add citizen\n"))
    assertFalse(out.contains("nether"))
    // Without a world, promote also adds world_nether's group.
    assertTrue(say("/quizpromote promote bob").contains("pex user bob group add nether world_nether\n"))
  }

  @Test def reloadReadsTheEditedConfig(): Unit = {
    editConfig("startCommand: start quiz", "startCommand: let me in")
    say("/quizpromote reload")
    assertEquals("let me in", Config.config.startCommand)
    assertTrue(say("bob@world: let me in").contains("Question #1"))
  }

  @Test def missingArgumentsShowTheUsageAndAnUnknownWorldIsNamed(): Unit = {
    assertTrue(say("/quizpromote ban").contains("/quizpromote ban|unban|promote"))
    assertTrue(say("/quizpromote ban bob mars").contains("There is no world called mars"))
    assertEquals(List(false, false), bannedIn("bob"))
  }
}
