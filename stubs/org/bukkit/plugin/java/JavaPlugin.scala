// Stand-in of the Bukkit API (not the real one): the server sets these fields before onEnable.
package org.bukkit.plugin.java

import java.io.File
import java.util.logging.Logger

import org.bukkit.Server
import org.bukkit.command.PluginCommand

import scala.collection.mutable

abstract class JavaPlugin {
  var server: Server = _
  var dataFolder: File = _
  var logger: Logger = _
  val commands = mutable.Map[String, PluginCommand]()

  def getServer(): Server = server
  def getDataFolder(): File = dataFolder
  def getLogger(): Logger = logger
  def getCommand(name: String): PluginCommand = commands.get(name).orNull
  def onEnable(): Unit = {}
  def onDisable(): Unit = {}
}
