/*
 * Carries out the reload command and the ban, unban and promote commands. The last three act on a
 * named player, in the world given as the third argument or with no world. Any other argument list
 * returns false.
 */
package de.ax.quizpromote.command

import de.ax.quizpromote._
import org.bukkit.command.{Command, CommandExecutor, CommandSender}

/**
 * /quizpromote ban|unban|promote <player> [world] and /quizpromote reload
 */
class Commands(main: ScalaMain) extends CommandExecutor with Util {

  def onCommand(sender: CommandSender, command: Command, label: String, args: Array[String]): Boolean = args.toList match {
    case "reload" :: _ =>
      Config.loadConfig(main)
      sender.sendMessage(Loc("reloaded"))
      true
    case sub :: name :: rest if List("ban", "unban", "promote").contains(sub) =>
      val wo = rest.headOption.map(w => main.getServer.getWorld(w))
      // A world name the server does not know maps to null, which stops the command before any
      // change.
      if (wo.exists(_ == null)) {
        sender.sendMessage(Loc("unknownWorld", rest.head))
      } else {
        // a player who is not online has no world
        val player: QPlayer = main.getServer.getPlayerExact(name) match {
          case null => new QPlayer(name, None)
          case p => p
        }
        sub match {
          case "ban" => main.addBan(player, Config.config.banDuration.toDueMyTime.durationMs, wo)
          case "unban" => main.removeBanned(player, wo)
          case "promote" => main.promote(player, wo)
        }
        sender.sendMessage(Loc(sub + "Done", name))
      }
      true
    case _ => false
  }
}
