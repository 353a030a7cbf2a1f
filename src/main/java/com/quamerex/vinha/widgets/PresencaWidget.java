package com.quamerex.vinha.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Widget pequeno de presença: quantos dias com presença houve na janela de 30 dias.
 */
public class PresencaWidget extends WidgetBase {
  @Override
  protected RemoteViews montar(Context ctx, AppWidgetManager mgr, int wid,
                               JSONObject pacote, Date hoje) {
    TimeZone fuso = TimeZone.getDefault();
    List<String> datas = new ArrayList<String>();
    // A missing pacote or array gives an empty list; entries that are not strings are skipped.
    JSONArray presentes = pacote == null ? null
        : pacote.optJSONArray("diasPresentes");
    if (presentes != null) {
      for (int i = 0; i < presentes.length(); i++) {
        Object o = presentes.opt(i);
        if (o instanceof String) datas.add((String) o);
      }
    }
    int n = LogicaDoWidget.presencaNaJanela(datas, hoje, fuso);

    String legenda = n > 0
        ? "Presença: " + n + " de 30 dias"
        : "Presença: comece hoje";
    // The cast avoids integer division: 12 gives 0.4, not 0. With zero days, "✦" and an
    // invitation replace the count.
    return WidgetsVinha.pequeno(ctx,
        LogicaDoWidget.rotuloCurtoDeData(hoje, fuso), n / (double) LogicaDoWidget.JANELA,
        n > 0 ? String.valueOf(n) : "✦",
        n > 0 ? "de 30 dias" : "comece hoje",
        "Presença", legenda);
  }
}
