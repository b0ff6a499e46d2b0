/*
 * Runs the plugin's enable and disable steps and keeps an in-memory ban table keyed by world name,
 * then player name, holding a due-date Long. On enable it unpacks the bundled config zip when
 * quizConfig.yml is missing, loads localized strings with an en_US fallback, and loads the config.
 * It then merges the YAML ban file into `banned` and registers the quiz listener and command
 * executor. addBan, getBanTime and removeBanned read and change the table, and onDisable writes it
 * back to the ban file.
 */
package de.ax.quizpromote

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.zip.ZipFile

import scala.collection.JavaConversions.asScalaBuffer
import scala.collection.JavaConversions.enumerationAsScalaIterator
import scala.collection.JavaConversions.mapAsScalaMap
import scala.collection.mutable.HashMap

import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.World
import org.bukkit.command.PluginCommand
import org.yaml.snakeyaml.Yaml

import de.ax.quizpromote.command.Commands

class ScalaMain {
  var configFile: File = null
  var banFile: File = null
  var stringsFile: File = null

  /**
   * Filled by addBan and by the ban-file load in onEnable, and written back by onDisable.
   */
  var banned = new HashMap[String, HashMap[String, Long]];

  val jm = JavaMain.javaMain

  def getServer: Server = jm.getServer()
  
  def addBan(player : QPlayer, dueDate:Long, wo:Option[World]){
	  // An explicit world wins, else the player's current world, else every loaded world; so with
	  // wo = None and no current world, the ban lands in all worlds.
	  val worlds = wo.map(List(_)).getOrElse(player.getWorldOption.map(List(_)).getOrElse(Bukkit.getWorlds.toList))
	  worlds.map(world => {
	    // The inner map is created on a world's first ban; a player already banned there gets the
	    // new due date instead.
	    if(!banned.contains(world.getName)){
	      banned += ((world.getName, new HashMap[String, Long]))
	    }
	    banned(world.getName) += ((player.getName, dueDate))
	  })
	}
  
  /**
   * Gives the player each group of permissionFor by a pex console command, "all" groups in every world.
   */
  def promote(player: QPlayer, wo: Option[World]) {
    for ((world, groups) <- Config.config.permissionFor(player, wo); group <- groups)
      // World "all" gives "pex user <name> group add <group>" with no world suffix; any other
      // world appends " <world>" to the command.
      getServer.dispatchCommand(getServer.getConsoleSender, "pex user " + player.getName + " group add " + group + (if (world == "all") "" else " " + world))
  }

  lazy val getLogger = jm.getLogger()

  /**
   * Failures are only logged as warnings, so onEnable carries on and fails later when the file is
   * read.
   */
  def createFile(msg: String, file: File){
    try {
      if (!file.exists()) getLogger.info(msg+" "+file.getAbsolutePath+" "+file.createNewFile())
    } catch {
    case e:Throwable => getLogger.warning("could not create " + file + "! " + e)
    }
  }
  def createFolder(msg: String, file: File){
    try {
      if (!file.exists()) getLogger.info(msg+" "+file.getAbsolutePath+" "+file.mkdir())
    } catch {
    case e:Throwable => getLogger.warning("could not create " + file + "! " + e)
    }
  }
  
  /**
   * Copies 1024-byte chunks until read returns -1, then closes both streams, so callers must not
   * use either stream afterwards.
   */
  def copyInputStream(in: InputStream, out: OutputStream) = {
  val buffer = new Array[Byte](1024)
  var len: Int = in.read(buffer)

  while (len >= 0) {
    out.write(buffer, 0, len)
    len = in.read(buffer)
  }

  in.close()
  out.close()
}
  
  def getDataFolder: File = jm.getDataFolder()
  def getCommand(command: String): PluginCommand =  jm.getCommand(command)
  
  
  def onEnable() {
    getLogger.info("ENABLED QuizPromote")

    configFile = new File(getDataFolder.getAbsolutePath()+"/quizConfig.yml")
    banFile = new File(getDataFolder.getAbsolutePath()+"/banList.yml")

    if (!configFile.exists()) {
      createFolder("creating missing confing Folder: ", getDataFolder)
      val res = classOf[ScalaMain].getResourceAsStream("/config.zip")
      println("res: "+res)
      // The resource is written to disk first because ZipFile needs a File; config.zip stays in
      // the data folder.
      val configZip = new File(getDataFolder+"/config.zip")
      val w = new FileOutputStream(configZip)
      copyInputStream(res, w)
      println("copied zip")

      val zip = new ZipFile(configZip);

      // unpack the bundled default configuration into the data folder
      zip.entries().foreach(e => {
        if (e.isDirectory()) {
          new File(getDataFolder.getAbsolutePath()+"/"+e.getName()).mkdir()
        } else {
          val file = new File(getDataFolder.getAbsolutePath()+"/"+e.getName())
          println("creating: "+file)
          // Parent directories are made here because a file entry may come before its directory
          // entry.
          file.getParentFile().mkdirs()
          file.createNewFile()
          // FileOutputStream truncates, so a same-named file already in the data folder is
          // overwritten.
          copyInputStream(zip.getInputStream(e), new BufferedOutputStream(new FileOutputStream(file)))
        }
      })
      zip.close()

    }
    val f1 = new File(getDataFolder+"/loc/strings.yml")
    val f2 = new File(getDataFolder+"/loc/strings_en_US.yml")
    try {
      Loc.loadLoc(f1)
    } catch {
      // Only a missing file falls back to the en_US strings; other load errors, and any of the
      // fallback, propagate, as nothing runs without the strings.
      case e:FileNotFoundException =>
        try {
          getLogger.warning("  file "+f1+" not found! loading default file "+f2)
          Loc.loadLoc(f2)
        } catch {
          case e:Throwable => getLogger.severe("error reading config file "+f2+": "+e); throw e
        }
    }

    Config.loadConfig(this)
    createFile("creating missing ban file: ", banFile)
    
    val banReader = new FileReader(banFile)
    // An empty ban file loads as null, which the check below skips.
    val worldPlayersBans = try new Yaml().load(banReader).asInstanceOf[java.util.Map[String, java.util.HashMap[String, Long]]] finally banReader.close()

    if (worldPlayersBans != null){
      val h = new HashMap[String, HashMap[String, Long]]
      mapAsScalaMap(worldPlayersBans).foreach(t =>{
        val hm = h.getOrElse(t._1, new HashMap[String, Long])
        val playersBans :java.util.HashMap[String, Long] = t._2
        // A world with no players loads as a null map; the world is still added, with an empty
        // map.
        if (playersBans != null)
        	hm ++= (for(pt <- mapAsScalaMap(playersBans)) yield (pt._1 -> pt._2))
        h += (t._1 -> hm)
      })
    	// Loaded worlds replace any in-memory map with the same world name.
    	banned ++= h
    }

    new PlayerQuizListener(this)

    getCommand("quizpromote").setExecutor(new Commands(this));
  }

  def onDisable() {
    val writer = new OutputStreamWriter(new FileOutputStream(banFile),"UTF-8")
    try {
      // Each world is written as a quoted key line with its players beneath, each indented three
      // spaces as "name": dueDate. A world with no players is written bare, which reloads as the
      // null map handled in onEnable.
      writer.write(banned.map(t => "\""+t._1+"\": \n   "+t._2.map(pt => "\""+pt._1+"\": "+pt._2).mkString("\n   ")).mkString("\n"))
    } finally {
      writer.close()
    }

    getLogger.info("DISABLED QuizPromote")
  }

  def getBanTime(p: { def getName():String; def getWorldOption: Option[World]}) : Option[Long] = {
    p.getWorldOption match {
      // Only the player's current world is checked; no world, no entry or no ban all give None.
      case Some(w) => banned.get(w.getName).flatMap(map => map.get(p.getName))
      case _ => None
    }
  }

  /**
   * An explicit world clears only that world, else the current world; with neither, the player is
   * removed from every world.
   */
  def removeBanned(p: { def getName():String; def getWorldOption: Option[World]}, wo:Option[World]) {
    wo match {
      case Some(w) => banned.get(w.getName).map(map => map.remove(p.getName))
      case None => p.getWorldOption match {
        case Some(w) => {
          getLogger.info("worldname: "+w)
          banned.get(w.getName).map(map=>map.remove(p.getName)).flatten
        }
        case _ => banned.map(t => t._2.remove(p.getName)).flatten
      }
    }
  }
}
