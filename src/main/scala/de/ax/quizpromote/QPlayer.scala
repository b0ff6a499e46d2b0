package de.ax.quizpromote

import org.bukkit.World

/**
 * a player by name, with the world they stand in; no world for a player who is not online
 */
class QPlayer(name: String, world: Option[World]) {
  def this(p: {def getName(): String; def getWorld(): World}) = this(p.getName(), Option(p.getWorld()))

  def getName(): String = name

  def getWorldOption: Option[World] = world
}
