package de.ax.quizpromote

import org.bukkit.plugin.java.JavaPlugin

/**
 * the plug-in's main class, named in plugin.yml; the server's calls go on to ScalaMain
 */
class JavaMain extends JavaPlugin {
  JavaMain.javaMain = this
  val scalaMain = new ScalaMain

  override def onEnable() {
    scalaMain.onEnable()
  }

  override def onDisable() {
    scalaMain.onDisable()
  }
}

object JavaMain {
  /** set before ScalaMain is built, which reads it */
  var javaMain: JavaMain = _
}
