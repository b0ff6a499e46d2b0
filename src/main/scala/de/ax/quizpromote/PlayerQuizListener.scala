/*
 * Runs one quiz per player, keyed by name, off chat events. A player with no quiz who types the
 * start command gets one unless a ban is still due. That message and every later one go to the
 * quiz. Its result is sent back as text, or ends the quiz with a promotion or with a ban.
 */
package de.ax.quizpromote

import org.bukkit.World
import org.bukkit.entity.Player
import org.bukkit.event.{EventHandler, Listener}
import org.bukkit.event.player.AsyncPlayerChatEvent

import scala.collection.concurrent.TrieMap

/**
 * starts a quiz on the start command, hands the player's chat to it, and promotes or bans at its end
 */
class PlayerQuizListener(main: ScalaMain) extends Listener with Util {
  /** running quizzes by player name */
  val quizzes = new TrieMap[String, Quiz]

  main.getServer.getPluginManager.registerEvents(this, main.jm)

  @EventHandler
  def onChat(e: AsyncPlayerChatEvent) {
    val p = e.getPlayer
    if (!quizzes.contains(p.getName) && e.getMessage == Config.config.startCommand) {
      val now = System.currentTimeMillis
      main.getBanTime(p) match {
        case Some(t) if t > now =>
          p.sendMessage(Loc("stillBanned", MyTime(t - now, MyUnits.unitFrom("ms"))))
          return
        // A ban whose time has passed is lifted first, so the quiz starts.
        case Some(_) => main.removeBanned(p, None)
        case None =>
      }
      quizzes(p.getName) = new Quiz(p, main, this)
    }
    quizzes.get(p.getName).foreach(quiz => quiz.handle(e) match {
      case Full(text) => p.sendMessage(text)
      case Empty() =>
        end(p, quiz)
        main.promote(p, None)
        p.sendMessage(Loc("passed"))
      case Error(text) => banPlayer(p, text, quiz, None)
    })
  }

  /**
   * Cancels the quiz's timer before dropping it, on a pass and on a ban alike.
   */
  def end(p: Player, quiz: Quiz) {
    quiz.timer.cancel()
    quizzes.remove(p.getName)
  }

  def banPlayer(p: Player, msg: String, quiz: Quiz, wo: Option[World]) {
    end(p, quiz)
    val due = Config.config.banDuration.toDueMyTime
    main.addBan(p, due.durationMs, wo)
    p.sendMessage(Loc("banned", msg, due.niceDate))
  }
}
