/*
 * Built in code through its constructor, unlike the reply holders. obtained and not_obtained are
 * boxed Integers, so either may be null, and state picks which one applies.
 */
package com.garvito.student.bean;

/** A medal as shown: its name, whether it is obtained, and its pictures for both states. */
public class MedalBean {
    public String name;
    public boolean state;
    public Integer obtained;
    public Integer not_obtained;

    public MedalBean(String name, boolean state, Integer obtained, Integer notObtained) {
        this.name = name;
        this.state = state;
        this.obtained = obtained;
        this.not_obtained = notObtained;
    }
}
