package com.quamerex.vinha.widgets;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * O dia como o widget o entende — a leitura dos campos, com o valor-padrão que
 * cada um usa quando o JSON não o traz, feita <em>uma vez</em>, aqui.
 */
final class DiaDaVinha {

    /** A data gravada pelo app, o rótulo curto de hoje quando ela é velha, ou "Hoje" sem JSON. */
    final String data;

    /** "Nome • Fase", já com "Toque para atualizar" no lugar do dia velho. */
    final String identidade;

    /** Títulos das atividades. */
    final String tituloEstudo;
    final String tituloConversa;
    final String tituloDevocional;

    /** Versículo do dia e, quando houver, sua referência. */
    final String referencia;        // null quando não há versículo hoje
    final String textoVersiculo;

    /** A leitura da Bíblia em 1 Ano deste dia. */
    final String leituraDoAno;

    /** O que já foi feito hoje — false se o dia é de outra data qualquer. */
    final boolean devocional, conversa, estudo, versiculo, anual, jornada;

    /** O progresso gravado — já zerado quando o dia é velho. */
    final double progresso;

    /** A data gravada não é a de hoje. */
    final boolean precisaAtualizar;

    /** Sem versículo hoje — o dia é velho ou o app disse que ainda não há versículo. */
    final boolean semVersiculo;

    private DiaDaVinha(JSONObject est, Date agora, TimeZone fuso) {

        // "Hoje" é a mesma data yyyy-MM-dd, no mesmo fuso.
        boolean hoje = LogicaDoWidget.hojeISO(agora, fuso)
                .equals(WidgetsVinha.texto(est, "lastUpdatedDate", ""));
        // Every field below that depends on hoje switches together with this flag.
        precisaAtualizar = !hoje;

        if (est == null) {
            data = "Hoje";
        } else if (!hoje) {
            // A data gravada seria de outro dia.
            data = LogicaDoWidget.rotuloCurtoDeData(agora, fuso);
        } else {
            data = WidgetsVinha.texto(est, "date", "Hoje");
        }

        String nome = WidgetsVinha.texto(est, "name", "Filha");
        String fase = WidgetsVinha.texto(est, "phase", "Identidade").trim();
        // A stale day replaces the whole line and drops the phase. A blank phase, after trim,
        // leaves the bare name with no separator.
        if (!hoje)           nome = "Toque para atualizar";
        else if (!fase.isEmpty()) nome += " • " + fase;
        identidade = nome;

        tituloEstudo     = WidgetsVinha.texto(est, "studyTitle", "Estudo do Dia");
        tituloConversa   = WidgetsVinha.texto(est, "prayerPeriod", "Oração do Dia");
        tituloDevocional = hoje ? WidgetsVinha.texto(est, "devotionalTitle", "Devocional do Dia")
                : "Devocional do dia";

        // Only an explicit JSON boolean false hides the verse. A missing key, or a string "false",
        // still counts as having one.
        semVersiculo = !hoje || Boolean.FALSE.equals(
                est == null ? null : est.opt("temVersiculoDoDia"));

        // referencia is null exactly when semVersiculo is true, so readers must check for null.
        referencia = semVersiculo ? null
                : WidgetsVinha.texto(est, "bibleReading", "Mateus 7:24-25");
        // The stale-day message is checked before the no-verse message, so a stale day always asks
        // to open the app.
        textoVersiculo = !hoje ? "Abra a Vinha para receber o versículo de hoje."
                : semVersiculo ? "Abra o devocional de hoje para receber o versículo."
                : WidgetsVinha.texto(est, "bibleText", "Leitura diária da Palavra.");

        // Só vale a leitura gravada para hoje; fora disso, calcula a do dia.
        String leituraGravada = WidgetsVinha.texto(est, "bibleYearReading", "");
        // An empty stored reading also falls back to the computed one for today's date.
        leituraDoAno = (!hoje || leituraGravada.isEmpty())
                ? LogicaDoWidget.leitura(LogicaDoWidget.diaDoAno(agora, fuso))
                : leituraGravada;

        // O que está feito — só vale para o dia que é hoje. Um dia velho não
        // tem nada concluído.
        estudo     = hoje && WidgetsVinha.sim(est, "studyCompleted");
        devocional = hoje && WidgetsVinha.sim(est, "devotionalCompleted");
        versiculo  = hoje && WidgetsVinha.sim(est, "bibleCompleted");
        conversa   = hoje && WidgetsVinha.sim(est, "prayerCompleted");
        anual      = hoje && WidgetsVinha.sim(est, "bibleYearCompleted");
        jornada = hoje && WidgetsVinha.sim(est, "personalJourneyCompleted");
        progresso  = hoje ? WidgetsVinha.numero(est, "progress", 0.0) : 0.0;
    }

    static DiaDaVinha ler(JSONObject estado, Date agora, TimeZone fuso) {
        return new DiaDaVinha(estado, agora, fuso);
    }

    /**
     * Counts five activities. versiculo is not counted, so the result is 0 to 5.
     */
    int feitas() {
        int n = 0;
        if (devocional) n++;
        if (conversa)   n++;
        if (estudo)     n++;
        if (anual)      n++;
        if (jornada)    n++;
        return n;
    }

    int porcento() {
        // Clamped to 0..1, then truncated: 0.999 gives 99, 1.5 gives 100, -0.2 gives 0. NaN also
        // ends as 0.
        return (int) (Math.max(0, Math.min(progresso, 1)) * 100);
    }
}
