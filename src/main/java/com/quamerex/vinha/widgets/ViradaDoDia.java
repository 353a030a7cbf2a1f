package com.quamerex.vinha.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redesenha todos os widgets quando chega a virada do dia ou a troca de
 * estação do ritmo.
 */
public class ViradaDoDia extends BroadcastReceiver {

    /** A virada do dia. */
    static final String ACAO = "com.quamerex.vinha.widgets.VIRADA_DO_DIA";

    /** A troca de estação do ritmo: outro alarme, o mesmo alvo. */
    static final String ACAO_DO_RITMO = "com.quamerex.vinha.widgets.TROCA_DO_RITMO";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Both alarms lead to the same full redraw, and any other action is ignored. Calling
        // equals on the constant also covers a null action.
        if (ACAO.equals(intent.getAction()) || ACAO_DO_RITMO.equals(intent.getAction())) {
            WidgetsVinha.atualizarTodos(ctx);
        }
    }
}
