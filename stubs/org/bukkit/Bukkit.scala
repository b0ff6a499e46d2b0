// Stand-in of the Bukkit API (not the real one): only the types and members that QuizPromote calls.
package org.bukkit

import java.util.logging.Logger

import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.PluginManager

object Bukkit {
  /**
   * A plain var that can be set again, unlike Bukkit, whose setServer throws once a server is set.
   */
  var server: Server = _
  def getWorlds: java.util.List[World] = server.getWorlds
  def getLogger: Logger = server.getLogger
}

trait Server {
  def getLogger: Logger
  def getWorlds: java.util.List[World]
  def getWorld(name: String): World
  def getPlayerExact(name: String): Player
  def getPluginManager: PluginManager
  def getConsoleSender: CommandSender
  def dispatchCommand(sender: CommandSender, commandLine: String): Boolean
}

class World(name: String) {
  def getName: String = name
  override def toString: String = "World{name=" + name + "}"
}

class ChatColor(code: Char) {
  override def toString: String = "\u00a7" + code
}

object ChatColor {
  val BLUE = new ChatColor('9')
  val GREEN = new ChatColor('a')
  val BOLD = new ChatColor('l')
  val RESET = new ChatColor('r')
}
