/*
 * Holds one quiz question: a title, an optional image, four answer texts and an int answer, each
 * with a getter and setter, plus an id, a type and a status flag that can only be set, since no
 * getter reads them.
 */
package fc.info.appdata;

/**
 * One question of Quiz/List's QuizResponses.
 */
public class QuizQuestion {
    /**
     * All three ints start at 0 until their setters run, so a question built without setAnswer
     * reports answer 0 rather than failing.
     */
    int id, answer, type;
    /**
     * Strings stay null when unset, and getters hand them back exactly as stored, with no trimming
     * or defaulting.
     */
    String title, image, answerOne, answerTwo, answerThree, answerFour;
    boolean quizStatus;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAnswerOne() {
        return answerOne;
    }

    public void setAnswerOne(String answerOne) {
        this.answerOne = answerOne;
    }

    public String getAnswerTwo() {
        return answerTwo;
    }

    public void setAnswerTwo(String answerTwo) {
        this.answerTwo = answerTwo;
    }

    public String getAnswerThree() {
        return answerThree;
    }

    public void setAnswerThree(String answerThree) {
        this.answerThree = answerThree;
    }

    public String getAnswerFour() {
        return answerFour;
    }

    public void setAnswerFour(String answerFour) {
        this.answerFour = answerFour;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setQuizStatus(boolean quizStatus) {
        this.quizStatus = quizStatus;
    }
}
