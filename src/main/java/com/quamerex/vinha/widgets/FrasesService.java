package com.quamerex.vinha.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Os itens do carrossel de {@link MinhasFrasesWidget} abaixo do Android 12,
 * lidos de {@link WidgetsVinha#pacote}. A partir do 12 o widget entrega os
 * itens diretamente.
 */
public class FrasesService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Without the extra, items use the small layout.
        return new Fabrica(getApplicationContext(),
                intent.getBooleanExtra(MinhasFrasesWidget.EXTRA_GRANDE, false));
    }

    /** A lista que o sistema vai rolar. */
    private static final class Fabrica implements RemoteViewsFactory {

        private final Context ctx;
        private final boolean grande;

        /** Carregada em {@link #onDataSetChanged}, esvaziada em {@link #onDestroy}. */
        private List<JSONObject> frases = new ArrayList<>();

        Fabrica(Context ctx, boolean grande) {
            this.ctx = ctx;
            this.grande = grande;
        }

        @Override public void onCreate() {}

        @Override
        public void onDataSetChanged() {
            // Todas as frases, sem o corte da tela de bloqueio.
            frases = MinhasFrasesWidget.frases(WidgetsVinha.pacote(ctx), false);
        }

        @Override
        public void onDestroy() {
            // Replaced with an empty list, not null, so getCount and getViewAt keep working after
            // destroy.
            frases = new ArrayList<>();
        }

        @Override public int getCount() { return frases.size(); }
        @Override public int getViewTypeCount() { return 1; }
        @Override public boolean hasStableIds() { return true; }
        @Override public long getItemId(int position) { return position; }

        @Override
        public RemoteViews getViewAt(int position) {
            // An out-of-range position returns null instead of throwing.
            if (position < 0 || position >= frases.size()) return null;
            return MinhasFrasesWidget.item(
                    ctx, frases.get(position), position + 1, frases.size(), grande);
        }

        // Sem visão de carregamento própria: o sistema usa a padrão.
        @Override public RemoteViews getLoadingView() { return null; }
    }
}
