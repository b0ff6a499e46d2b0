package de.ax.quizpromote

import org.bukkit.event.player.AsyncPlayerChatEvent
import org.bukkit.entity.Player
import scala.util.Random

/**
 * represents a running Quizz
 */
class Quiz(p: Player, main: ScalaMain, listener: PlayerQuizListener) extends Util {
  val c = Config.config

  def loadQuestions: List[Question] = {
    val cat = c.questionsFor(p)
    // If fewer questions are available than the configured count, all of them are used.
    Random.shuffle(cat).take(c.questionCount(p.getWorld.getName))
  }

  /** load questions */
  val allQuestions: List[Question] = loadQuestions

  import collection.mutable

  /** Messages of all questions */
  var questionMessages: List[String] = allQuestions.zipWithIndex.map(t => t._1.message(t._2 + 1))

  /** Messages and their corresponding right answers */
  var questionMessagesRightAnswer = new mutable.HashMap[String, String]()
  // Calling message again gives the same text, because mixedAnswers is a lazy val, so these keys
  // match questionMessages.
  allQuestions.zipWithIndex.map(qi => questionMessagesRightAnswer += qi._1.message(qi._2 + 1) -> qi._1.rightAnswer)

  var lastMessage: Option[String] = None

  val timer = new java.util.Timer
  // Runs once when maxTime elapses.
  timer.schedule(new java.util.TimerTask {
    def run() {
      listener.banPlayer(p, "Deine Zeit ist abgelaufen!", Quiz.this, None)
    }
  }, c.maxTime.toDueDate())

  /**
   * handle an answer
   * @return the next question, Empty if no question is left, or an Error on a wrong answer
   */
  def handle(e: AsyncPlayerChatEvent): Box = {
    // Cancelling keeps the player's answer out of public chat.
    e.setCancelled(true)
    //wurde richtig auf die letzte Frage geantwortet?
    if (!lastMessage.isEmpty && !lastMessage.map{case m => questionMessagesRightAnswer(m) == e.getMessage.trim.toUpperCase}.exists(_ == true))  {
      Error("Falsche Antwort: " + e.getMessage)
    } else {
      val ret = questionMessages.headOption
      lastMessage = ret
      // After the last question, lastMessage becomes None, so any further message returns Empty.
      if(!questionMessages.isEmpty) questionMessages = questionMessages.tail
      ret match {
        case Some(x) => Full(x)
        case _ => Empty()
      }
    }
  }

}
