package de.ax.quizpromote

import java.io.{ByteArrayOutputStream, File}
import java.nio.file.Files

import org.bukkit.ConsoleServer

/**
 * runs the plug-in in the console server stand-in, in a data folder of its own
 */
trait ServerFixture {
  val pluginsFolder: File = Files.createTempDirectory("plugins").toFile
  val configFile = new File(pluginsFolder, "QuizPromote/quizConfig.yml")
  var server: ConsoleServer = _

  def start(): Unit = server = new ConsoleServer(pluginsFolder)

  def main: ScalaMain = server.plugin.asInstanceOf[JavaMain].scalaMain

  /** the lines typed, and what the server printed meanwhile */
  def say(lines: String*): String = {
    val out = new ByteArrayOutputStream
    Console.withOut(out)(lines.foreach(server.input))
    out.toString
  }

  def quiz(player: String): Option[Quiz] =
    server.getPluginManager.listeners.head.asInstanceOf[PlayerQuizListener].quizzes.get(player)

  def rightAnswer(player: String): String = quiz(player).map(q => q.questionMessagesRightAnswer(q.lastMessage.get)).get

  def banTime(player: String, world: String): Option[Long] = main.banned.get(world).flatMap(_.get(player))

  def editConfig(from: String, to: String): Unit =
    Files.write(configFile.toPath, new String(Files.readAllBytes(configFile.toPath), "UTF-8").replace(from, to).getBytes("UTF-8"))
}
