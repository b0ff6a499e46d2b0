/*
 * Lets classes mixing this in treat any object with getName and getWorld as a QPlayer.
 */
package de.ax.quizpromote

trait Util {

  implicit def player2QPlayer(p: {def getName(): String; def getWorld(): org.bukkit.World}): QPlayer = new QPlayer(p)

}
