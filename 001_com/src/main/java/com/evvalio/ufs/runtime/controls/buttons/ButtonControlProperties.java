package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.messages.MessageProperties;

/**
 * Button control properties
 */
@SuppressWarnings({ "WeakerAccess", "unused" })
public interface ButtonControlProperties extends ButtonProperties, MessageProperties
{
}
