// Stand-in of the Bukkit API (not the real one): a player, who stands in one world at a time.
package org.bukkit.entity

import org.bukkit.World
import org.bukkit.command.CommandSender

abstract class Player extends CommandSender {
  def getWorld(): World
}
