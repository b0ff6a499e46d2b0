// Stand-in of the Bukkit API (not the real one): commands, their senders and executors.
package org.bukkit.command

trait CommandSender {
  def getName(): String
  def sendMessage(message: String): Unit
}

trait CommandExecutor {
  def onCommand(sender: CommandSender, command: Command, label: String, args: Array[String]): Boolean
}

class Command

class PluginCommand(val usage: String) extends Command {
  var executor: CommandExecutor = _
  def setExecutor(executor: CommandExecutor): Unit = this.executor = executor
}
