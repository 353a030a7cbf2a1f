package com.quamerex.vinha;

import android.app.Activity;

/**
 * A entrada do app: os widgets abrem esta atividade pelo lançador, por
 * “Minhas frases” e pelas ligações com.quamerex.vinha://ir/&lt;destino&gt;.
 */
public class MainActivity extends Activity {
}
