// Stand-in of the Minecraft server (not the real one): it loads the plug-in named in plugin.yml, hands it
// its data folder, a logger and its commands, calls onEnable, and then takes lines from standard input
// until "stop", which calls onDisable:
//   <player>@<world>: <text>   chat of that player, standing in that world; "/..." is a command of theirs
//   /<command> <args>          a command typed at the server console
// Players and worlds exist once named ("world" from the start). PermissionsEx is not here: a command
// that no plug-in declares, such as "pex ...", is printed.
package org.bukkit

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.logging.{Level, Logger}

import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.player.AsyncPlayerChatEvent
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml

import scala.collection.JavaConverters._
import scala.collection.mutable

class ConsoleServer(pluginsFolder: File) extends Server {
  val getLogger: Logger = Logger.getLogger("Server")
  val getPluginManager = new PluginManager
  val worlds = mutable.LinkedHashMap("world" -> new World("world"))
  val players = mutable.Map[String, ConsolePlayer]()
  val getConsoleSender: CommandSender = new CommandSender {
    def getName() = "CONSOLE"
    def sendMessage(message: String) = println(message.replaceAll("\u00a7.", ""))
  }

  class ConsolePlayer(name: String) extends Player {
    var world: World = _
    def getName() = name
    def getWorld() = world
    def sendMessage(message: String) = println("[to " + name + "] " + message.replaceAll("\u00a7.", ""))
  }

  def getWorlds = worlds.values.toList.asJava
  def getWorld(name: String) = worlds.get(name).orNull
  def getPlayerExact(name: String) = players.get(name).orNull

  Bukkit.server = this
  pluginsFolder.mkdirs()
  val description = new Yaml().load[java.util.Map[String, AnyRef]](getClass.getResourceAsStream("/plugin.yml"))
  val plugin = Class.forName(description.get("main").toString).newInstance.asInstanceOf[JavaPlugin]
  plugin.server = this
  plugin.dataFolder = new File(pluginsFolder, description.get("name").toString)
  plugin.logger = Logger.getLogger(description.get("name").toString)
  for ((name, c) <- description.get("commands").asInstanceOf[java.util.Map[String, java.util.Map[String, String]]].asScala)
    plugin.commands(name) = new command.PluginCommand(c.get("usage"))
  plugin.onEnable()

  def dispatchCommand(sender: CommandSender, commandLine: String): Boolean = {
    val args = commandLine.trim.split(" +")
    plugin.commands.get(args(0)) match {
      case Some(c) => if (!c.executor.onCommand(sender, c, args(0), args.tail)) sender.sendMessage(c.usage)
      case None => println("[command] " + commandLine)
    }
    true
  }

  val Chat = """(\S+)@(\S+): (.*)""".r

  /** Takes one line of input, as a server takes chat and commands. */
  def input(line: String): Unit = try line match {
    case Chat(name, worldName, text) =>
      val p = players.getOrElseUpdate(name, new ConsolePlayer(name))
      p.world = worlds.getOrElseUpdate(worldName, new World(worldName))
      if (text.startsWith("/")) dispatchCommand(p, text.substring(1))
      else {
        val e = new AsyncPlayerChatEvent(p, text)
        getPluginManager.callEvent(e)
        if (!e.isCancelled) println("<" + name + "> " + text)
      }
    case l if l.startsWith("/") => dispatchCommand(getConsoleSender, l.substring(1))
    case l => println("? <player>@<world>: <text>, /<command> <args> or stop")
  } catch {
    case e: InvocationTargetException => getLogger.log(Level.SEVERE, "could not pass " + line, e.getCause)
    case e: Exception => getLogger.log(Level.SEVERE, "could not pass " + line, e)
  }

  def stop(): Unit = plugin.onDisable()
}

object ConsoleServer {
  def main(args: Array[String]): Unit = {
    System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n")
    val server = new ConsoleServer(new File("plugins"))
    Iterator.continually(scala.io.StdIn.readLine()).takeWhile(l => l != null && l.trim != "stop").foreach(server.input)
    server.stop()
    System.exit(0)
  }
}
