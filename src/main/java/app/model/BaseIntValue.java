/*
 * Holds one immutable int returned by getValue; toString renders the object with
 * DownloadHost.renderLambdaToString and passes the result to a_2.t before returning it.
 */
package app.model;

import java.io.Serializable;

import o5.a_2;

public abstract class BaseIntValue implements IntValue, Serializable {
  public final int value;
  
  public BaseIntValue(int value) {
    this.value = value;
  }
  
  @Override
  public final int getValue() {
    return this.value;
  }
  
  @Override
  public final String toString() {
    String rendered = DownloadHost.renderLambdaToString(this);
    a_2.t(rendered, "renderLambdaToString(...)");
    return rendered;
  }
}
