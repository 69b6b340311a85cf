/*
 * Serializable question and answer pair of strings.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class QuestionInfo implements Serializable {
    public String question;
    public String answer;
}
