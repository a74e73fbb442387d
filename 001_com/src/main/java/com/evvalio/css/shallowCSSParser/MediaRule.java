/*
 * Represents a media rule holding its nested rule list; setting the list assigns this rule to the
 * list's parent field directly.
 */
package com.evvalio.css.shallowCSSParser;

public class MediaRule extends Rule
{
    private RuleList ruleList;

    public MediaRule(Token firstToken, Token lastToken) { super(firstToken, lastToken); }

    public void     setRuleList(RuleList ruleList) { ruleList.parent = this; this.ruleList = ruleList; }
    public RuleList getRuleList() { return ruleList; }
}
