/*
 * Parses the plugin's YAML file into a Config value and also stores that value in the companion
 * object's mutable fields. loadConfig turns each questionnaire into a question count and a
 * question list for its world. It turns the success privileges into lists of pex groups for each
 * world, with the groups from successPrivilegesAll under "all". The lookup methods then index
 * these maps by the name of a player's world, so loadConfig must run before any of them.
 */
package de.ax.quizpromote

import java.io.File

import org.bukkit.World
import org.yaml.snakeyaml.Yaml

import scala.collection.JavaConverters._
import scala.collection.mutable

case class Config(var permissions: Map[String, List[String]],
                  var questionCount: Map[String, Int],
                  var banDuration: MyTime,
                  var maxTime: MyTime,
                  var questions: Map[String, List[Question]],
                  var stringsFile: String,
                  var startCommand: String) {

  /**
   * Calls get on the world option and then applies the map directly. A player with no world, or a
   * world with no questionnaire, therefore throws NoSuchElementException.
   */
  def questionCountFor(p: AnyRef {def getName(): String; def getWorldOption: Option[org.bukkit.World]}): Int = questionCount(p.getWorldOption.get.getName)

  def questionsFor(p: AnyRef {def getName(): String; def getWorldOption: Option[org.bukkit.World]}) = questions(p.getWorldOption.get.getName)

  /**
   * An explicit world is used first, then the player's own world, and each yields that world's
   * groups and the "all" groups, defaulting to Nil. For example, "nether" with no entry gives
   * List(("nether", Nil), ("all", groups)); with no world at all, every entry is returned.
   */
  def permissionFor(p: AnyRef {def getName(): String; def getWorldOption: Option[org.bukkit.World]}, wo: Option[World]) = wo match {
    case Some(w) =>
      List((w.getName, permissions.getOrElse(w.getName, Nil)), ("all", permissions.getOrElse("all", Nil)))
    case None => p.getWorldOption match {
      case Some(w) => List((w.getName, permissions.getOrElse(w.getName, Nil)), ("all", permissions.getOrElse("all", Nil)))
      case _ => permissions.toList
    }
  }

  def permissionsForWorld(world: String) = permissions.getOrElse(world, Nil)

}

object Config {
  var ConfigFile: File = _
  var config: Config = _

  def loadConfig(main: ScalaMain): Config = {
    ConfigFile = main.configFile
    val stream = ConfigFile.toURI.toURL.openStream()
    // The stream is closed even when parsing throws; the cast requires the document root to be a
    // mapping.
    val yml = try { (new Yaml).load(stream).asInstanceOf[java.util.Map[String, Any]] } finally stream.close()

    // Language "de" gives "loc/strings_de.yml"; a missing language key gives
    // "loc/strings_null.yml".
    val stringsFile = "loc/strings_" + yml.get("language") + ".yml"

    val questionnaires = yml.get("questionnaires").asInstanceOf[java.util.List[java.util.HashMap[String, Any]]]

    val questionCount = new mutable.HashMap[String, Int]()
    // A later questionnaire for the same world replaces the earlier entry in the HashMap.
    questionCount ++= questionnaires.asScala.map {
      h: java.util.HashMap[String, Any] =>
        val w = if (h.get("world") == null) "" else h.get("world").toString
        (w, h.get("questionCount").asInstanceOf[java.lang.Integer].intValue)
    }.toList
    val questions = new mutable.HashMap[String, List[Question]]()
    questions ++= questionnaires.asScala.map {
      h: java.util.HashMap[String, Any] =>
        val w = if (h.get("world") == null) "" else h.get("world").toString
        val qs = h.get("questions").asInstanceOf[java.util.List[java.util.Map[String, java.util.List[Any]]]]
        val worldQuestions = qs.asScala.map {
          qm: java.util.Map[String, java.util.List[Any]] =>
            // Only the first key and its first value list are read; an empty question map makes
            // head throw.
            val questionText = qm.keySet().asScala.toList.head
            val answers = (qm.values().asScala.head.asScala.map(o => o.toString)).toList
            // every question needs one answer marked with a leading '+'
            answers.find(a => a.trim.startsWith("+")).getOrElse(throw new RuntimeException(s"The question '$questionText' does not have an correct answer! You have to prepend a  '+' to sign the correct answer!"))
            Question(questionText, answers)
        }.toList
        (w, worldQuestions)
    }


    val permissions = new mutable.HashMap[String, List[String]]()

    // successPrivilegesAll's groups are stored under the key "all".
    if (yml.get("successPrivilegesAll") != null) {
      // The pex entry may be a single string or a list of strings; any other value fails the cast.
      val pexGroups = yml.get("successPrivilegesAll").asInstanceOf[java.util.HashMap[String, Any]].get("pex") match {
        case s: String => List(s)
        case l => l.asInstanceOf[java.util.List[String]].asScala.toList
      }
      permissions += (("all", pexGroups))
    }
    if (yml.get("successPrivileges") != null) {
      permissions ++= yml.get("successPrivileges").asInstanceOf[java.util.List[java.util.HashMap[String, Any]]].asScala.map {
        privileges =>
          val w = if (privileges.get("world") == null) "" else privileges.get("world").toString
          val pexGroups = privileges.get("successGroup").asInstanceOf[java.util.HashMap[String, Any]].get("pex") match {
            case s: String => List(s)
            case l => l.asInstanceOf[java.util.List[String]].asScala.toList
          }
          (w, pexGroups)
      }
    }
    // A missing key makes toString throw NullPointerException, which aborts the load.
    val startCommand = yml.get("startCommand").toString

    val banDuration = MyTime.timeFrom(yml.get("banDuration").toString)
    val maxTime = MyTime.timeFrom(yml.get("maxTime").toString)
    // The result is kept in Config.config as well as returned.
    config = Config(permissions.toMap, questionCount.toMap, banDuration, maxTime, questions.toMap, stringsFile, startCommand)
    main.getLogger.info(permissions.toMap.mkString)
    config
  }

}
